package com.b.a;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

/**
 * Access object of one table: its SQL, its columns and the conversions between an entity, a
 * cursor row and a row of strings (the form rows take while a table is rebuilt).
 */
public abstract class Dao {
    /** Table name. */
    public abstract String getTableName();

    /** Upgrade statement between two versions, or null. */
    public abstract String getUpgradeQuery(int oldVersion, int newVersion);

    /** CREATE statement. */
    public abstract String getCreateQuery();

    /** DROP statement. */
    public abstract String getDropQuery();

    /** Primary key column. */
    public abstract Column getPrimaryKey();

    /** All columns, in ordinal order. */
    public abstract Column[] getColumns();

    /** Default row, as strings. */
    public abstract String[] getDefaultValues();

    public abstract long getId(Object entity);

    public abstract void setId(Object entity, long id);

    /** Current cursor row to strings. */
    public abstract String[] toStringArray(Cursor cursor);

    /** Strings to the insert helper's binds. */
    public abstract void bindStringArray(DatabaseUtils.InsertHelper insertHelper, String[] row);

    public abstract ContentValues toContentValues(Object entity);

    /** Current cursor row to an entity. */
    public abstract Object fromCursor(Cursor cursor);

    // The cursor helpers below return null for SQL NULL.

    protected byte[] getBlobOrNull(Cursor cursor, int i) {
        return cursor.isNull(i) ? null : cursor.getBlob(i);
    }

    protected Double getDoubleOrNull(Cursor cursor, int i) {
        return cursor.isNull(i) ? null : cursor.getDouble(i);
    }

    protected Float getFloatOrNull(Cursor cursor, int i) {
        return cursor.isNull(i) ? null : cursor.getFloat(i);
    }

    protected Integer getIntOrNull(Cursor cursor, int i) {
        return cursor.isNull(i) ? null : cursor.getInt(i);
    }

    protected Long getLongOrNull(Cursor cursor, int i) {
        return cursor.isNull(i) ? null : cursor.getLong(i);
    }

    protected String getStringOrNull(Cursor cursor, int i) {
        return cursor.isNull(i) ? null : cursor.getString(i);
    }
}
