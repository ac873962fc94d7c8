package com.b.a.a;

import com.b.a.Dao;

/**
 * Describes one database: its name, its schema version and its tables.
 */
public interface Database {
    /** Database name. */
    String getName();

    /** Schema version. */
    int getVersion();

    /** Table access objects. */
    Dao[] getTables();
}
