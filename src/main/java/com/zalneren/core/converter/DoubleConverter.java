/*
 * Stores doubles as base-16 text of their raw IEEE 754 bits, so every value round-trips exactly.
 */
package com.zalneren.core.converter;

public class DoubleConverter extends Converter {
    public static final DoubleConverter INSTANCE = new DoubleConverter();

    public Double passThrough(Double d) {
        return d;
    }

    // Doubles are stored as the hex form of their raw bits
    public Double parseHexDouble(String str) {
        // Long.parseLong accepts the minus sign that toHexString writes for negative bit patterns.
        return Double.longBitsToDouble(Long.parseLong(str, 16));
    }

    @Override
    public String stringify(Object obj) {
        return toHexString((Double) obj);
    }

    public String toHexString(Double d) {
        // For example, 1.0 gives "3ff0000000000000", while -2.0, whose bits are negative as a
        // signed long, gives "-4000000000000000".
        return d == null ? null : Long.toString(Double.doubleToLongBits(d.doubleValue()), 16);
    }
}
