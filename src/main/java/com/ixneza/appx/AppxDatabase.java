package com.ixneza.appx;

import android.content.Context;

import com.b.a.a.a;
import com.b.a.d_2;
import com.ixneza.appx.battery.BatteryDao;

public class AppxDatabase implements a {

    /**
     * Single shared helper, created on first use.
     */
    private static com.b.a.a_2 instance;

    private static final d_2[] migrations = {
            new BatteryDao(),
    };

    private AppxDatabase() { }

    public static com.b.a.a_2 getInstance(final Context context) {
        // Double-checked locking; without volatile another thread might see a partly built
        // instance.
        if (instance == null) {
            synchronized (AppxDatabase.class) {
                if (instance == null) {
                    // The application context is kept so no activity leaks through the singleton.
                    instance = new AppxDatabaseHelper(context.getApplicationContext(), new AppxDatabase());
                }
            }
        }
        return instance;
    }

    @Override
    public String a() {
        // Database name.
        return "data";
    }

    @Override
    public int b() {
        // Schema version; raising it triggers the migrations and the backup-restore upgrade.
        return 2;
    }

    @Override
    public d_2[] c() {
        return migrations;
    }
}
