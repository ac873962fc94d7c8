/*
 * Base for the value converters; stringify defaults to toString and keeps null as null.
 */
package com.zalneren.core.converter;

public abstract class Converter {
    public String stringify(Object obj) {
        return obj == null ? null : obj.toString();
    }
}
