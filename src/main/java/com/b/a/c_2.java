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
public abstract class c_2 {
    private final Context context;

    public c_2(Context context) {
        // The application context, so that no activity is kept.
        this.context = context.getApplicationContext();
    }

    /** Database. */
    public abstract a_2 a(Context context);

    /** Table access object. */
    public abstract d_2 a();

    private SQLiteDatabase db() {
        return a(context).getWritableDatabase();
    }

    /** All columns of the rows that match, in table order. */
    public Cursor queryRecords(String selection, String[] selectionArgs) {
        return db().query(a().a(), null, selection, selectionArgs, null, null, null);
    }

    /** The entity at the cursor, moving to the first row when the cursor has not moved yet. */
    public Object fromCursor(Cursor cursor) {
        if (cursor.isBeforeFirst()) {
            cursor.moveToFirst();
        }
        return a().c(cursor);
    }

    /** Stores a new entity and writes its row id back into it. */
    public long insert(Object entity) {
        d_2 dao = a();
        ContentValues values = dao.b(entity);
        if (dao.a(entity) == 0) {
            values.remove(dao.c().name());
        }
        long id = db().insert(dao.a(), null, values);
        if (id == -1) {
            throw new DataException("insert failed");
        }
        dao.a(entity, id);
        return id;
    }

    /** Saves an entity: updates its row, or inserts it when it has none yet. */
    public void register(Object entity) {
        d_2 dao = a();
        long id = dao.a(entity);
        if (id == 0 || db().update(dao.a(), dao.b(entity), dao.c().name() + "=?",
                new String[]{String.valueOf(id)}) == 0) {
            insert(entity);
        }
    }

    public <T> List<T> loadAll() {
        List<T> list = new ArrayList<>();
        Cursor cursor = queryRecords(null, null);
        while (cursor.moveToNext()) {
            list.add((T) a().c(cursor));
        }
        cursor.close();
        return list;
    }

    public int deleteById(long id) {
        return db().delete(a().a(), a().c().name() + "=?", new String[]{String.valueOf(id)});
    }
}
