/*
 * Both methods return their argument itself, since strings need no conversion.
 */
package com.zalneren.core.converter;

public class StringConverter extends Converter {
    public static final StringConverter INSTANCE = new StringConverter();

    public String copyString(String str) {
        return str;
    }

    public String passThrough(String str) {
        return str;
    }
}
