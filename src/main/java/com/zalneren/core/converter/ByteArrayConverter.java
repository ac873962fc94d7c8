/*
 * Encodes byte arrays as Base64 text and decodes them again; a null array stays null when
 * encoding.
 */
package com.zalneren.core.converter;

import android.util.Base64;

public class ByteArrayConverter extends Converter {
    public static final ByteArrayConverter INSTANCE = new ByteArrayConverter();

    @Override
    public String stringify(Object obj) {
        return toBase64((byte[]) obj);
    }

    public byte[] fromBase64(String str) {
        return Base64.decode(str, 0);
    }

    public byte[] passThrough(byte[] bArr) {
        return bArr;
    }

    public String toBase64(byte[] bArr) {
        // Flag 2 is Base64.NO_WRAP, so the output has no line breaks; decoding with flag 0
        // (DEFAULT) accepts it.
        return bArr == null ? null : Base64.encodeToString(bArr, 2);
    }
}
