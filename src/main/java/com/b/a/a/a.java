package com.b.a.a;

import com.b.a.d_2;

/**
 * Describes one database: its name, its schema version and its tables.
 */
public interface a {
    /** Database name. */
    String a();

    /** Schema version. */
    int b();

    /** Table access objects. */
    d_2[] c();
}
