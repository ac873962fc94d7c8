/*
 * Passes Float values through unchanged and parses decimal text with Float.valueOf.
 */
package com.zalneren.core.converter;

public class FloatConverter extends Converter {
    public static final FloatConverter INSTANCE = new FloatConverter();

    public Float passThrough(Float f) {
        return f;
    }

    public Float parseFloat(String str) {
        return Float.valueOf(str);
    }
}
