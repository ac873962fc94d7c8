package com.b.a;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalneren.core.exception.DataException;

import java.util.ArrayList;
import java.util.List;

/**
 * Operations on one table of a database; the subclass supplies both.
 */
public abstract class TableHelper {
    private final Context context;

    public TableHelper(Context context) {
        // The application context, so that no activity is kept.
        this.context = context.getApplicationContext();
    }

    /** Database. */
    public abstract OpenHelper getDatabase(Context context);

    /** Table access object. */
    public abstract Dao getDao();

    private SQLiteDatabase db() {
        return getDatabase(context).getWritableDatabase();
    }

    /** All columns of the rows that match, in table order. */
    public Cursor queryRecords(String selection, String[] selectionArgs) {
        return db().query(getDao().getTableName(), null, selection, selectionArgs, null, null, null);
    }

    /** The entity at the cursor, moving to the first row when the cursor has not moved yet. */
    public Object fromCursor(Cursor cursor) {
        if (cursor.isBeforeFirst()) {
            cursor.moveToFirst();
        }
        return getDao().fromCursor(cursor);
    }

    /** Stores a new entity and writes its row id back into it. */
    public long insert(Object entity) {
        Dao dao = getDao();
        ContentValues values = dao.toContentValues(entity);
        if (dao.getId(entity) == 0) {
            values.remove(dao.getPrimaryKey().name());
        }
        long id = db().insert(dao.getTableName(), null, values);
        if (id == -1) {
            throw new DataException("insert failed");
        }
        dao.setId(entity, id);
        return id;
    }

    /** Saves an entity: updates its row, or inserts it when it has none yet. */
    public void register(Object entity) {
        Dao dao = getDao();
        long id = dao.getId(entity);
        if (id == 0 || db().update(dao.getTableName(), dao.toContentValues(entity), dao.getPrimaryKey().name() + "=?",
                new String[]{String.valueOf(id)}) == 0) {
            insert(entity);
        }
    }

    public <T> List<T> loadAll() {
        List<T> list = new ArrayList<>();
        Cursor cursor = queryRecords(null, null);
        while (cursor.moveToNext()) {
            list.add((T) getDao().fromCursor(cursor));
        }
        cursor.close();
        return list;
    }

    public int deleteById(long id) {
        return db().delete(getDao().getTableName(), getDao().getPrimaryKey().name() + "=?", new String[]{String.valueOf(id)});
    }
}
