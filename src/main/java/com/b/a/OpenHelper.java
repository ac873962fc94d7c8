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
public abstract class OpenHelper extends SQLiteOpenHelper {
    private final Dao[] tables;

    public OpenHelper(Context context, com.b.a.a.Database db) {
        super(context, db.getName(), null, db.getVersion());
        tables = db.getTables();
    }

    /** Upgrade strategy. */
    public abstract UpgradeStrategy getUpgradeStrategy();

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (Dao table : tables) {
            db.execSQL(table.getCreateQuery());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (getUpgradeStrategy() != UpgradeStrategy.BACKUP_RESTORE) {
            return;
        }
        for (Dao table : tables) {
            String sql = table.getUpgradeQuery(oldVersion, newVersion);
            if (sql != null) {
                db.execSQL(sql);
            }
            // Rows are read by column name, so columns the old schema lacks take the defaults.
            List<String[]> rows = new ArrayList<>();
            Cursor found = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name=?",
                    new String[]{table.getTableName()});
            boolean exists = found.moveToFirst();
            found.close();
            if (exists) {
                Cursor cursor = db.query(table.getTableName(), null, null, null, null, null, null);
                while (cursor.moveToNext()) {
                    rows.add(table.toStringArray(cursor));
                }
                cursor.close();
            }
            db.execSQL(table.getDropQuery());
            db.execSQL(table.getCreateQuery());
            // Bind positions follow the new table's columns, so the helper is made after the create.
            DatabaseUtils.InsertHelper insertHelper = new DatabaseUtils.InsertHelper(db, table.getTableName());
            for (String[] row : rows) {
                insertHelper.prepareForInsert();
                table.bindStringArray(insertHelper, row);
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
