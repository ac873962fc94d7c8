/*
 * Translates between Record objects and rows of the AppxData table for the generic Dao base class.
 * The schema, primary key and column list come from here. BatteryColumn's declaration order fixes
 * one shared layout: slot i of every string array, position i in fromCursor and bind index i+1 in
 * bindStringArray all name the same column. Rows take two forms. One is a string array, encoded
 * per column by the converters and filled from getDefaultValues when a cursor lacks a column. The
 * other is ContentValues or a Record, used for entity-level writes and reads.
 */
package com.ixneza.appx.battery;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.zalneren.core.converter.BooleanConverter;
import com.zalneren.core.converter.ByteArrayConverter;
import com.zalneren.core.converter.DateConverter;
import com.zalneren.core.converter.DoubleConverter;
import com.zalneren.core.converter.FloatConverter;
import com.zalneren.core.converter.IntegerConverter;
import com.zalneren.core.converter.LongConverter;
import com.zalneren.core.converter.StringConverter;
import com.b.a.Dao;
import com.ixneza.appx.Record;

public class BatteryDao extends Dao {

    /**
     * Table name
     * @return Table name
     */
    @Override
    public String getTableName(){
        // The same table name appears in the create and drop statements, so a rename must change
        // all three.
        return "AppxData";
    }

    @Override
    public String getUpgradeQuery(int oldVersion, int newVersion){
        // No upgrade statement is given for any pair of versions.
        return null;
    }

    /**
     * Table description
     * @return Table description
     */
    @Override
    public String getCreateQuery(){
        // Columns are declared in BatteryColumn order, which fromCursor and bindStringArray depend
        // on because they address columns by position. Booleans and dates are stored as INTEGER
        // and the pair key as BLOB, and _id is the auto-incrementing key.
        return "CREATE TABLE IF NOT EXISTS AppxData(BATTERYLEVEL REAL NOT NULL,BATTERYLEVELLASTREADDATE INTEGER,CATEGORY TEXT,CUSTOMICON INTEGER NOT NULL,CUSTOMICONPATH TEXT,DND INTEGER NOT NULL,FLIGHTMODEON INTEGER NOT NULL,_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,LASTACCURACY REAL NOT NULL,LASTADDRESS TEXT,LASTDATE INTEGER,LASTLATITUDE REAL NOT NULL,LASTLONGITUDE REAL NOT NULL,MACADDRESS TEXT,MODEL INTEGER NOT NULL,NAME TEXT,PAIRKEY BLOB,SAFERANGE TEXT,SENSITIVITY INTEGER NOT NULL,WATCHDOGMODEBLOCK INTEGER NOT NULL)";
    }

    /**
     * Drop query
     * @return Drop query
     */
    @Override
    public String getDropQuery(){
        return "DROP TABLE IF EXISTS AppxData";
    }

    /**
     * Primary key selector
     * @return Column
     */
    @Override
    public com.b.a.Column getPrimaryKey(){
        return BatteryColumn._id;
    }

    @Override
    public com.b.a.Column[] getColumns(){
        // values() returns the constants in declaration order, which sets both the array length of
        // 20 and the slot order used by every array method here.
        return BatteryColumn.values();
    }

    /**
     * Column default values
     * @return default value list
     */
    @Override
    public String[] getDefaultValues(){
        String[] values = new String[getColumns().length];
        // The defaults are whatever a freshly constructed Record holds, encoded exactly as
        // toStringArray encodes cursor values, so a fallback slot reads like a stored one.
        Record entity = new Record();

        // Each slot takes its default from the Record field of its column, the same pairing
        // that toContentValues and fromCursor use.
        values[0] = DoubleConverter.INSTANCE.toHexString(DoubleConverter.INSTANCE.passThrough(entity.getBatteryLevel()));
        // Dates pass through toLong before stringify, which matches toStringArray reading the
        // stored INTEGER as a long.
        values[1] = DateConverter.INSTANCE.stringify(DateConverter.INSTANCE.toLong(entity.getBatteryLevelLastReadDate()));
        values[2] = StringConverter.INSTANCE.stringify(StringConverter.INSTANCE.passThrough(entity.getCategory()));
        // Booleans become integers first, so the slot holds the same text that a stored integer
        // would give in toStringArray.
        values[3] = BooleanConverter.INSTANCE.stringify(BooleanConverter.INSTANCE.toInteger(entity.isCustomIcon()));
        values[4] = StringConverter.INSTANCE.stringify(StringConverter.INSTANCE.passThrough(entity.getCustomIconPath()));
        values[5] = BooleanConverter.INSTANCE.stringify(BooleanConverter.INSTANCE.toInteger(entity.isDnd()));
        values[6] = BooleanConverter.INSTANCE.stringify(BooleanConverter.INSTANCE.toInteger(entity.isFlightModeOn()));
        // The default Record's id also fills the _id slot, so a cursor without _id yields that id
        // rather than an empty slot.
        values[7] = LongConverter.INSTANCE.stringify(LongConverter.INSTANCE.passThrough(entity.getRecordId()));
        values[8] = FloatConverter.INSTANCE.stringify(FloatConverter.INSTANCE.passThrough(entity.getLastAccuracy()));
        values[9] = StringConverter.INSTANCE.stringify(StringConverter.INSTANCE.passThrough(entity.getLastAddress()));
        values[10] = DateConverter.INSTANCE.stringify(DateConverter.INSTANCE.toLong(entity.getLastDate()));
        values[11] = DoubleConverter.INSTANCE.toHexString(DoubleConverter.INSTANCE.passThrough(entity.getLastLatitude()));
        values[12] = DoubleConverter.INSTANCE.toHexString(DoubleConverter.INSTANCE.passThrough(entity.getLastLongitude()));
        values[13] = StringConverter.INSTANCE.stringify(StringConverter.INSTANCE.passThrough(entity.getMacAddress()));
        values[14] = IntegerConverter.INSTANCE.stringify(IntegerConverter.INSTANCE.passThrough(entity.getModel()));
        values[15] = StringConverter.INSTANCE.stringify(StringConverter.INSTANCE.passThrough(entity.getName()));
        // The byte array becomes Base64 text, which fromBase64 turns back into bytes in
        // bindStringArray.
        values[16] = ByteArrayConverter.INSTANCE.toBase64(ByteArrayConverter.INSTANCE.passThrough(entity.getPairKey()));
        values[17] = StringConverter.INSTANCE.stringify(StringConverter.INSTANCE.passThrough(entity.getSafeRange()));
        values[18] = IntegerConverter.INSTANCE.stringify(IntegerConverter.INSTANCE.passThrough(entity.getSensitivity()));
        values[19] = BooleanConverter.INSTANCE.stringify(BooleanConverter.INSTANCE.toInteger(entity.isWatchdogModeBlock()));
        return values;
    }

    /**
     * Identifier extractor from the entity
     * @param entity Entity
     * @return Identifier
     */
    public long getId(Record entity) {
        // The identifier is Record's recordId, the field that toContentValues writes to _id and
        // fromCursor reads back from position 7.
        return entity.getRecordId();
    }

    @Override
    public long getId(Object entity) {
        // An object that is not a Record makes the cast throw ClassCastException, and the same
        // holds for setId and toContentValues.
        return getId((Record) entity);
    }

    /**
     * Identifier updater
     * @param entity Entity
     * @param id Identifier
     */
    public void setId(Record entity, long id) {
        // This sets only the in-memory field; nothing is written to the table here.
        entity.setRecordId(id);
    }

    @Override
    public void setId(Object entity, long id) {
        setId((Record) entity, id);
    }

    /**
     * Cursor to string array converter
     * @param cursor Database cursor
     * @return String array
     */
    @Override
    public String[] toStringArray(Cursor cursor) {
        String[] row = new String[getColumns().length];
        // Defaults are computed once per call and used only for columns the cursor does not
        // expose.
        String[] defaultRow = getDefaultValues();
        int at;

        // getColumnIndex returns -1 when the cursor's projection lacks a column, and the slot then
        // falls back to the default. For example, a cursor over only _id and NAME fills slots 7
        // and 15 from its current row and the other eighteen from defaultRow. The caller must
        // position the cursor on a row first.
        at = cursor.getColumnIndex("BATTERYLEVEL");
        row[0] = at < 0 ? defaultRow[0] : DoubleConverter.INSTANCE.toHexString(getDoubleOrNull(cursor, at));
        at = cursor.getColumnIndex("BATTERYLEVELLASTREADDATE");
        row[1] = at < 0 ? defaultRow[1] : DateConverter.INSTANCE.stringify(getLongOrNull(cursor, at));
        at = cursor.getColumnIndex("CATEGORY");
        row[2] = at < 0 ? defaultRow[2] : StringConverter.INSTANCE.stringify(getStringOrNull(cursor, at));
        at = cursor.getColumnIndex("CUSTOMICON");
        row[3] = at < 0 ? defaultRow[3] : BooleanConverter.INSTANCE.stringify(getIntOrNull(cursor, at));
        at = cursor.getColumnIndex("CUSTOMICONPATH");
        row[4] = at < 0 ? defaultRow[4] : StringConverter.INSTANCE.stringify(getStringOrNull(cursor, at));
        at = cursor.getColumnIndex("DND");
        row[5] = at < 0 ? defaultRow[5] : BooleanConverter.INSTANCE.stringify(getIntOrNull(cursor, at));
        at = cursor.getColumnIndex("FLIGHTMODEON");
        row[6] = at < 0 ? defaultRow[6] : BooleanConverter.INSTANCE.stringify(getIntOrNull(cursor, at));
        at = cursor.getColumnIndex("_id");
        // The key is read as a long and encoded with the same converter that getDefaultValues() uses for slot 7.
        row[7] = at < 0 ? defaultRow[7] : LongConverter.INSTANCE.stringify(getLongOrNull(cursor, at));
        at = cursor.getColumnIndex("LASTACCURACY");
        // LASTACCURACY is read as a float and encoded with FloatConverter, matching the float
        // getter used in fromCursor.
        row[8] = at < 0 ? defaultRow[8] : FloatConverter.INSTANCE.stringify(getFloatOrNull(cursor, at));
        at = cursor.getColumnIndex("LASTADDRESS");
        row[9] = at < 0 ? defaultRow[9] : StringConverter.INSTANCE.stringify(getStringOrNull(cursor, at));
        at = cursor.getColumnIndex("LASTDATE");
        row[10] = at < 0 ? defaultRow[10] : DateConverter.INSTANCE.stringify(getLongOrNull(cursor, at));
        at = cursor.getColumnIndex("LASTLATITUDE");
        row[11] = at < 0 ? defaultRow[11] : DoubleConverter.INSTANCE.toHexString(getDoubleOrNull(cursor, at));
        at = cursor.getColumnIndex("LASTLONGITUDE");
        row[12] = at < 0 ? defaultRow[12] : DoubleConverter.INSTANCE.toHexString(getDoubleOrNull(cursor, at));
        at = cursor.getColumnIndex("MACADDRESS");
        row[13] = at < 0 ? defaultRow[13] : StringConverter.INSTANCE.stringify(getStringOrNull(cursor, at));
        at = cursor.getColumnIndex("MODEL");
        row[14] = at < 0 ? defaultRow[14] : IntegerConverter.INSTANCE.stringify(getIntOrNull(cursor, at));
        at = cursor.getColumnIndex("NAME");
        row[15] = at < 0 ? defaultRow[15] : StringConverter.INSTANCE.stringify(getStringOrNull(cursor, at));
        at = cursor.getColumnIndex("PAIRKEY");
        // The blob is Base64-encoded so binary pair keys fit in the string array.
        row[16] = at < 0 ? defaultRow[16] : ByteArrayConverter.INSTANCE.toBase64(getBlobOrNull(cursor, at));
        at = cursor.getColumnIndex("SAFERANGE");
        row[17] = at < 0 ? defaultRow[17] : StringConverter.INSTANCE.stringify(getStringOrNull(cursor, at));
        at = cursor.getColumnIndex("SENSITIVITY");
        row[18] = at < 0 ? defaultRow[18] : IntegerConverter.INSTANCE.stringify(getIntOrNull(cursor, at));
        at = cursor.getColumnIndex("WATCHDOGMODEBLOCK");
        row[19] = at < 0 ? defaultRow[19] : BooleanConverter.INSTANCE.stringify(getIntOrNull(cursor, at));
        return row;
    }

    /**
     * String array reverse binder
     * @param insertHelper Insert helper
     * @param row String array
     */
    @Override
    public void bindStringArray(DatabaseUtils.InsertHelper insertHelper, String[] row) {
        // InsertHelper bind indices are 1-based, so slot i binds to index i+1; for example, slot
        // 16 (PAIRKEY) binds to 17. This holds only while the table's columns keep the CREATE
        // order. A null slot binds SQL NULL, which the NOT NULL columns such as BATTERYLEVEL
        // reject at insert.
        if(row[0] == null)
            insertHelper.bindNull(1);
        else
            insertHelper.bind(1, DoubleConverter.INSTANCE.parseHexDouble(row[0]));
        // Dates were stringified from longs, so parseLong restores the stored INTEGER.
        if(row[1] == null)
            insertHelper.bindNull(2);
        else
            insertHelper.bind(2, DateConverter.INSTANCE.parseLong(row[1]));
        if(row[2] == null)
            insertHelper.bindNull(3);
        else
            insertHelper.bind(3, StringConverter.INSTANCE.copyString(row[2]));
        // Boolean slots hold the integer text produced by BooleanConverter.stringify, and
        // parseInteger turns it back into the stored integer.
        if(row[3] == null)
            insertHelper.bindNull(4);
        else
            insertHelper.bind(4, BooleanConverter.INSTANCE.parseInteger(row[3]));
        if(row[4] == null)
            insertHelper.bindNull(5);
        else
            insertHelper.bind(5, StringConverter.INSTANCE.copyString(row[4]));
        if(row[5] == null)
            insertHelper.bindNull(6);
        else
            insertHelper.bind(6, BooleanConverter.INSTANCE.parseInteger(row[5]));
        if(row[6] == null)
            insertHelper.bindNull(7);
        else
            insertHelper.bind(7, BooleanConverter.INSTANCE.parseInteger(row[6]));
        // Because _id is bound explicitly, the inserted row keeps the key carried in the array
        // instead of taking a new one.
        if(row[7] == null)
            insertHelper.bindNull(8);
        else
            insertHelper.bind(8, LongConverter.INSTANCE.parseLong(row[7]));
        // The float text from FloatConverter.stringify is parsed back with the matching converter.
        if(row[8] == null)
            insertHelper.bindNull(9);
        else
            insertHelper.bind(9, FloatConverter.INSTANCE.parseFloat(row[8]));
        if(row[9] == null)
            insertHelper.bindNull(10);
        else
            insertHelper.bind(10, StringConverter.INSTANCE.copyString(row[9]));
        if(row[10] == null)
            insertHelper.bindNull(11);
        else
            insertHelper.bind(11, DateConverter.INSTANCE.parseLong(row[10]));
        // Latitude and longitude use hex text for doubles, so parseHexDouble must pair with
        // toHexString.
        if(row[11] == null)
            insertHelper.bindNull(12);
        else
            insertHelper.bind(12, DoubleConverter.INSTANCE.parseHexDouble(row[11]));
        if(row[12] == null)
            insertHelper.bindNull(13);
        else
            insertHelper.bind(13, DoubleConverter.INSTANCE.parseHexDouble(row[12]));
        if(row[13] == null)
            insertHelper.bindNull(14);
        else
            insertHelper.bind(14, StringConverter.INSTANCE.copyString(row[13]));
        if(row[14] == null)
            insertHelper.bindNull(15);
        else
            insertHelper.bind(15, IntegerConverter.INSTANCE.parseInteger(row[14]));
        if(row[15] == null)
            insertHelper.bindNull(16);
        else
            insertHelper.bind(16, StringConverter.INSTANCE.copyString(row[15]));
        // fromBase64 reverses the encoding done in toStringArray and getDefaultValues.
        if(row[16] == null)
            insertHelper.bindNull(17);
        else
            insertHelper.bind(17, ByteArrayConverter.INSTANCE.fromBase64(row[16]));
        if(row[17] == null)
            insertHelper.bindNull(18);
        else
            insertHelper.bind(18, StringConverter.INSTANCE.copyString(row[17]));
        if(row[18] == null)
            insertHelper.bindNull(19);
        else
            insertHelper.bind(19, IntegerConverter.INSTANCE.parseInteger(row[18]));
        if(row[19] == null)
            insertHelper.bindNull(20);
        else
            insertHelper.bind(20, BooleanConverter.INSTANCE.parseInteger(row[19]));
    }

    /**
     * Booleans are stored as 1 or 0 and dates as longs through DateConverter. Every column is put,
     * _id included, so an insert with these values uses the Record's recordId as the key.
     */
    public ContentValues toContentValues(Record entity) {
        ContentValues values = new ContentValues();

        values.put("BATTERYLEVEL", entity.getBatteryLevel());
        values.put("BATTERYLEVELLASTREADDATE", DateConverter.INSTANCE.toLong(entity.getBatteryLevelLastReadDate()));
        values.put("CATEGORY", entity.getCategory());
        values.put("CUSTOMICON", entity.isCustomIcon() ? 1 : 0);
        values.put("CUSTOMICONPATH", entity.getCustomIconPath());
        values.put("DND", entity.isDnd() ? 1 : 0);
        values.put("FLIGHTMODEON", entity.isFlightModeOn() ? 1 : 0);
        values.put("_id", entity.getRecordId());
        values.put("LASTACCURACY", entity.getLastAccuracy());
        values.put("LASTADDRESS", entity.getLastAddress());
        values.put("LASTDATE", DateConverter.INSTANCE.toLong(entity.getLastDate()));
        values.put("LASTLATITUDE", entity.getLastLatitude());
        values.put("LASTLONGITUDE", entity.getLastLongitude());
        values.put("MACADDRESS", entity.getMacAddress());
        values.put("MODEL", entity.getModel());
        values.put("NAME", entity.getName());
        // The byte array is put unchanged as a BLOB value.
        values.put("PAIRKEY", entity.getPairKey());
        values.put("SAFERANGE", entity.getSafeRange());
        values.put("SENSITIVITY", entity.getSensitivity());
        values.put("WATCHDOGMODEBLOCK", entity.isWatchdogModeBlock() ? 1 : 0);
        return values;
    }

    @Override
    public ContentValues toContentValues(Object entity) {
        return toContentValues((Record) entity);
    }

    @Override
    public Record fromCursor(Cursor cursor) {
        // Columns are read by position, so the cursor must return all twenty columns in
        // BatteryColumn order and be positioned on a row; a SELECT * on the created table gives
        // that order.
        Record entity = new Record();

        entity.setBatteryLevel(cursor.getDouble(0));
        // Only the two date columns go through getLongOrNull and DateConverter.toDate; the other
        // columns use the cursor's direct getters.
        entity.setBatteryLevelLastReadDate(DateConverter.INSTANCE.toDate(getLongOrNull(cursor, 1)));
        entity.setCategory(cursor.getString(2));
        // A boolean is true only when the stored integer is exactly 1, so a stored 2 reads as
        // false.
        entity.setCustomIcon(cursor.getInt(3) == 1);
        entity.setCustomIconPath(cursor.getString(4));
        entity.setDnd(cursor.getInt(5) == 1);
        entity.setFlightModeOn(cursor.getInt(6) == 1);
        // Position 7 is _id, the same slot used by the string arrays and getId.
        entity.setRecordId(cursor.getLong(7));
        entity.setLastAccuracy(cursor.getFloat(8));
        entity.setLastAddress(cursor.getString(9));
        entity.setLastDate(DateConverter.INSTANCE.toDate(getLongOrNull(cursor, 10)));
        entity.setLastLatitude(cursor.getDouble(11));
        entity.setLastLongitude(cursor.getDouble(12));
        entity.setMacAddress(cursor.getString(13));
        entity.setModel(cursor.getInt(14));
        entity.setName(cursor.getString(15));
        entity.setPairKey(cursor.getBlob(16));
        entity.setSafeRange(cursor.getString(17));
        entity.setSensitivity(cursor.getInt(18));
        // This is the last positional read, so the cursor needs at least twenty columns or this
        // call fails.
        entity.setWatchdogModeBlock(cursor.getInt(19) == 1);
        return entity;
    }
}
