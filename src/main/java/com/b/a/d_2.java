package com.b.a;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

/**
 * Access object of one table: its SQL, its columns and the conversions between an entity, a
 * cursor row and a row of strings (the form rows take while a table is rebuilt).
 */
public abstract class d_2 {
    /** Table name. */
    public abstract String a();

    /** Upgrade statement between two versions, or null. */
    public abstract String a(int oldVersion, int newVersion);

    /** CREATE statement. */
    public abstract String d();

    /** DROP statement. */
    public abstract String e();

    /** Primary key column. */
    public abstract e c();

    /** All columns, in ordinal order. */
    public abstract e[] b();

    /** Default row, as strings. */
    public abstract String[] f();

    public abstract long a(Object entity);

    public abstract void a(Object entity, long id);

    /** Current cursor row to strings. */
    public abstract String[] a(Cursor cursor);

    /** Strings to the insert helper's binds. */
    public abstract void a(DatabaseUtils.InsertHelper insertHelper, String[] row);

    public abstract ContentValues b(Object entity);

    /** Current cursor row to an entity. */
    public abstract Object c(Cursor cursor);

    // The cursor helpers below return null for SQL NULL.

    protected byte[] a(Cursor cursor, int i) {
        return cursor.isNull(i) ? null : cursor.getBlob(i);
    }

    protected Double b(Cursor cursor, int i) {
        return cursor.isNull(i) ? null : cursor.getDouble(i);
    }

    protected Float c(Cursor cursor, int i) {
        return cursor.isNull(i) ? null : cursor.getFloat(i);
    }

    protected Integer d(Cursor cursor, int i) {
        return cursor.isNull(i) ? null : cursor.getInt(i);
    }

    protected Long e(Cursor cursor, int i) {
        return cursor.isNull(i) ? null : cursor.getLong(i);
    }

    protected String f(Cursor cursor, int i) {
        return cursor.isNull(i) ? null : cursor.getString(i);
    }
}
