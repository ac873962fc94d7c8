/*
 * Passes Long values through unchanged and parses base-10 text with Long.valueOf.
 */
package com.zalneren.core.converter;

public class LongConverter extends Converter {
    public static final LongConverter INSTANCE = new LongConverter();

    public Long passThrough(Long l) {
        return l;
    }

    public Long parseLong(String str) {
        return Long.valueOf(str);
    }
}
