package com.b.a;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Open helper that creates the described tables and, on a version change, applies the upgrade
 * strategy its subclass chooses.
 */
public abstract class a_2 extends SQLiteOpenHelper {
    private final d_2[] tables;

    public a_2(Context context, com.b.a.a.a db) {
        super(context, db.a(), null, db.b());
        tables = db.c();
    }

    /** Upgrade strategy. */
    public abstract b_2 a();

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (d_2 table : tables) {
            db.execSQL(table.d());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (a() != b_2.BACKUP_RESTORE) {
            return;
        }
        for (d_2 table : tables) {
            String sql = table.a(oldVersion, newVersion);
            if (sql != null) {
                db.execSQL(sql);
            }
            // Rows are read by column name, so columns the old schema lacks take the defaults.
            List<String[]> rows = new ArrayList<>();
            Cursor found = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name=?",
                    new String[]{table.a()});
            boolean exists = found.moveToFirst();
            found.close();
            if (exists) {
                Cursor cursor = db.query(table.a(), null, null, null, null, null, null);
                while (cursor.moveToNext()) {
                    rows.add(table.a(cursor));
                }
                cursor.close();
            }
            db.execSQL(table.e());
            db.execSQL(table.d());
            // Bind positions follow the new table's columns, so the helper is made after the create.
            DatabaseUtils.InsertHelper insertHelper = new DatabaseUtils.InsertHelper(db, table.a());
            for (String[] row : rows) {
                insertHelper.prepareForInsert();
                table.a(insertHelper, row);
                insertHelper.execute();
            }
            insertHelper.close();
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onUpgrade(db, oldVersion, newVersion);
    }
}
