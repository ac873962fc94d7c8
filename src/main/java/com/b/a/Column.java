package com.b.a;

/**
 * A table column; enums of columns get both members from Enum.
 */
public interface Column {
    String name();

    int ordinal();
}
