package com.ixneza.appx;

import android.content.Context;
import android.util.Log;

import com.b.a.a.a;

/**
 * Database helper whose upgrade strategy keeps data across schema changes.
 */
public class AppxDatabaseHelper extends com.b.a.a_2 {

    public AppxDatabaseHelper(Context context, a db) {
        super(context, db);
    }

    @Override
    public com.b.a.b_2 a() {
        Log.d("AppxDBHelper", "getUpgradeStrategy");
        // On a version change the data is backed up and restored, not dropped.
        return com.b.a.b_2.BACKUP_RESTORE;
    }
}
