/*
 * Passes Integer values through unchanged and parses base-10 text, throwing NumberFormatException
 * on bad input.
 */
package com.zalneren.core.converter;

public class IntegerConverter extends Converter {
    public static final IntegerConverter INSTANCE = new IntegerConverter();

    public Integer passThrough(Integer num) {
        return num;
    }

    public Integer parseInteger(String str) {
        return Integer.valueOf(str);
    }
}
