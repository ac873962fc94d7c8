/*
 * OpenHelper subclass that passes the context and database description straight to its parent and
 * always answers getUpgradeStrategy with BACKUP_RESTORE, logging each time it is asked.
 */
package com.ixneza.appx;

import android.content.Context;
import android.util.Log;

import com.b.a.OpenHelper;
import com.b.a.UpgradeStrategy;
import com.b.a.a.Database;

public class AppxDatabaseHelper extends OpenHelper {

    public AppxDatabaseHelper(Context context, Database db) {
        super(context, db);
    }

    @Override
    public UpgradeStrategy getUpgradeStrategy() {
        Log.d("AppxDBHelper", "getUpgradeStrategy");
        return UpgradeStrategy.BACKUP_RESTORE;
    }
}
