/*
 * Turns Booleans into the Integers 1 or 0 and parses integer text, passing null through in both
 * directions.
 */
package com.zalneren.core.converter;

public class BooleanConverter extends Converter {
    public static final BooleanConverter INSTANCE = new BooleanConverter();

    public Integer toInteger(Boolean bool) {
        return bool == null ? null : Integer.valueOf(bool == Boolean.TRUE ? 1 : 0);
    }

    public Integer parseInteger(String str) {
        return str == null ? null : Integer.valueOf(str);
    }
}
