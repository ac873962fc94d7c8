/*
 * Checks BatteryDatabaseHelper against a real SQLite file under Robolectric. One test round-trips
 * Record rows through insert, query, update and delete. The other writes a version 1 table by hand
 * and lets the helper upgrade it. Each test first clears the app-wide database instance, so the
 * helper opens the current test's files and not a connection kept from an earlier test.
 */
package com.ixneza.appx.battery;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

import com.ixneza.appx.Record;
import com.ixneza.appx.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BatteryDatabaseHelperTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Clears the static instance by reflection. Without this, a helper from a previous test
        // could still point at files Robolectric has since replaced.
        TestSupport.resetDatabase();
    }

    @Test
    public void storesFindsChangesAndDeletesRecords() {
        BatteryDatabaseHelper helper = new BatteryDatabaseHelper(context);
        Record keys = TestSupport.record("AA:BB:CC:00:00:01", "keys", "My keys");
        // Only keys gets a read date, so the later checks can tell a stored date of 1234 ms apart
        // from wallet's missing one.
        keys.setBatteryLevelLastReadDate(new Date(1234L));
        Record wallet = TestSupport.record("AA:BB:CC:00:00:02", "wallet", "Wallet");
        helper.insert(keys);
        helper.insert(wallet);
        // insert writes the generated row id back into the Record, and the later lookups and
        // deleteById depend on that.
        assertTrue(keys.getRecordId() > 0);
        assertTrue(wallet.getRecordId() != keys.getRecordId());

        List<Record> all = helper.loadAll();
        assertEquals(2, all.size());

        Cursor cursor = helper.queryRecords("MACADDRESS = ?", new String[]{"AA:BB:CC:00:00:02"});
        // fromCursor returns a plain object, hence the cast. The cursor is closed right after, so
        // no query is left open.
        Record found = (Record) helper.fromCursor(cursor);
        cursor.close();
        assertEquals(wallet.getRecordId(), found.getRecordId());
        assertEquals("Wallet", found.getName());
        assertArrayEquals(wallet.getPairKey(), found.getPairKey());
        // wallet never had a read date set, so the column comes back as null and not as a zero
        // date.
        assertNull(found.getBatteryLevelLastReadDate());

        keys.setName("Car keys");
        keys.setFlightModeOn(true);
        // register on a record that already has an id updates its row. The count stays at 2, and
        // the date written by insert survives the change.
        helper.register(keys);
        cursor = helper.queryRecords("MACADDRESS = ?", new String[]{"AA:BB:CC:00:00:01"});
        found = (Record) helper.fromCursor(cursor);
        cursor.close();
        assertEquals("Car keys", found.getName());
        assertTrue(found.isFlightModeOn());
        assertEquals(new Date(1234L), found.getBatteryLevelLastReadDate());
        assertEquals(2, helper.loadAll().size());

        helper.deleteById(keys.getRecordId());
        all = helper.loadAll();
        assertEquals(1, all.size());
        assertEquals("AA:BB:CC:00:00:02", all.get(0).getMacAddress());
    }

    @Test
    public void upgradeFromVersionOneKeepsRowsAndIds() {
        // Opens the file named data directly and builds the version 1 schema in it before any
        // helper exists. The test expects the helper to open this same file.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("data"), null);
        // Version 1 had no safe ranges and no watchdog block.
        old.execSQL("CREATE TABLE AppxData(BATTERYLEVEL REAL NOT NULL,BATTERYLEVELLASTREADDATE INTEGER,CATEGORY TEXT,CUSTOMICON INTEGER NOT NULL,CUSTOMICONPATH TEXT,DND INTEGER NOT NULL,FLIGHTMODEON INTEGER NOT NULL,_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,LASTACCURACY REAL NOT NULL,LASTADDRESS TEXT,LASTDATE INTEGER,LASTLATITUDE REAL NOT NULL,LASTLONGITUDE REAL NOT NULL,MACADDRESS TEXT,MODEL INTEGER NOT NULL,NAME TEXT,PAIRKEY BLOB,SENSITIVITY INTEGER NOT NULL)");
        // Values follow the CREATE column order: battery 2.9, no read date, DND 1, id 7, accuracy
        // 12.5, last date 99, latitude -33.5, longitude 151.25, model 2, pair key bytes 01 02,
        // sensitivity 1.
        old.execSQL("INSERT INTO AppxData VALUES(2.9,NULL,'keys',0,NULL,1,0,7,12.5,'Main St',99,-33.5,151.25,'AA:BB:CC:00:00:07',2,'Keys',X'0102',1)");
        // The second row covers the opposite cases: a read date of 5, a null pair key and
        // sensitivity 2. Its id of 9 shows that ids are kept and not renumbered.
        old.execSQL("INSERT INTO AppxData VALUES(3.1,5,'luggage',0,NULL,0,0,9,0,NULL,NULL,0,0,'AA:BB:CC:00:00:09',0,'Bag',NULL,2)");
        // Marking the file as version 1 makes the helper's first open run its upgrade path instead
        // of creating a fresh table.
        old.setVersion(1);
        old.close();

        List<Record> all = new BatteryDatabaseHelper(context).loadAll();
        assertEquals(2, all.size());
        // The assertions take the rows in id order, 7 then 9.
        Record keys = all.get(0);
        assertEquals(7, keys.getRecordId());
        assertEquals("AA:BB:CC:00:00:07", keys.getMacAddress());
        assertEquals(-33.5, keys.getLastLatitude(), 0);
        assertEquals(151.25, keys.getLastLongitude(), 0);
        assertEquals(12.5f, keys.getLastAccuracy(), 0);
        assertEquals(new Date(99), keys.getLastDate());
        assertNull(keys.getBatteryLevelLastReadDate());
        assertTrue(keys.isDnd());
        assertArrayEquals(new byte[]{1, 2}, keys.getPairKey());
        // The version 1 table has no column for this flag, so the upgraded row must carry whatever
        // a new Record defaults to.
        assertEquals(new Record().isWatchdogModeBlock(), keys.isWatchdogModeBlock());
        Record bag = all.get(1);
        assertEquals(9, bag.getRecordId());
        assertEquals(new Date(5), bag.getBatteryLevelLastReadDate());
        assertNull(bag.getPairKey());
        assertEquals(2, bag.getSensitivity());
    }
}
