package com.ixneza.appx.battery;

import android.content.Context;

import com.b.a.Dao;
import com.b.a.OpenHelper;
import com.b.a.TableHelper;
import com.ixneza.appx.AppxDatabase;

/**
 * Supplies the shared database and the battery table's access object to the base helper.
 */
public class BatteryDatabaseHelper extends TableHelper {
    public BatteryDatabaseHelper(Context context) {
        super(context);
    }

    /**
     * Database factory method
     * @param context Context
     * @return Database
     */
    @Override
    public OpenHelper getDatabase(Context context){
        // Returns the app-wide instance rather than opening a separate database for this table.
        return AppxDatabase.getInstance(context);
    }

    /**
     * Data access object factory method
     * @return Data access object
     */
    @Override
    public Dao getDao(){
        // A new access object is created on every call, and it holds no state of its own.
        return new BatteryDao();
    }

}
