/*
 * Describes the app's database, named "data" at version 2 with a single BatteryDao entry in its
 * table list. getInstance builds one AppxDatabaseHelper from it on the first call and returns that
 * same helper on every later call.
 */
package com.ixneza.appx;

import android.content.Context;

import com.b.a.Dao;
import com.b.a.OpenHelper;
import com.b.a.a.Database;
import com.ixneza.appx.battery.BatteryDao;

public class AppxDatabase implements Database {

    private static OpenHelper instance;

    private static final Dao[] migrations = {
            new BatteryDao(),
    };

    private AppxDatabase() { }

    public static OpenHelper getInstance(final Context context) {
        if (instance == null) {
            synchronized (AppxDatabase.class) {
                if (instance == null) {
                    // The application context is used so the shared helper does not hold on to the
                    // caller's activity.
                    instance = new AppxDatabaseHelper(context.getApplicationContext(), new AppxDatabase());
                }
            }
        }
        return instance;
    }

    @Override
    public String getName() {
        return "data";
    }

    @Override
    public int getVersion() {
        return 2;
    }

    @Override
    public Dao[] getTables() {
        return migrations;
    }
}
