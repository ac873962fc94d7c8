/*
 * Serializable value holder with fields for a record id, MAC address, name, model, pair key,
 * category, custom icon path and flag, safe range text, sensitivity, last latitude, longitude,
 * accuracy, address and date, battery level with its read date, and three more flags. Setters
 * store their argument as given and getters return it, with no checks or conversion.
 */
package com.ixneza.appx;

import java.io.Serializable;
import java.util.Date;

/**
 * Every field type here is serializable, so default serialization writes all of them; renaming,
 * removing or retyping a field changes the serialized form.
 */
public class Record implements Serializable {
    private long recordId;
    private String lastAddress;
    private String macAddress;
    private String name;
    private String customIconPath;
    private String category;
    private String safeRange;
    /**
     * setPairKey keeps the caller's array and getPairKey returns that same array, so a change made
     * through either reference changes this record.
     */
    private byte[] pairKey;
    private int model;
    private int sensitivity;
    /**
     * Numeric fields start at 0, so a record never given a position reads latitude 0 and longitude
     * 0, and an unset battery level reads 0.
     */
    private double lastLatitude;
    private double lastLongitude;
    private double batteryLevel;
    private float lastAccuracy;
    /**
     * The Date objects are stored and returned without copying, so changing one from outside
     * changes this record; both start null.
     */
    private Date batteryLevelLastReadDate;
    private Date lastDate;

    /**
     * All four flags start false until set.
     */
    private boolean dnd;
    private boolean customIcon;
    private boolean watchdogModeBlock;
    private boolean flightModeOn;

    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }

    public void setLastAddress(String lastAddress) {
        this.lastAddress = lastAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCustomIconPath(String customIconPath) {
        this.customIconPath = customIconPath;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setSafeRange(String safeRange) {
        this.safeRange = safeRange;
    }

    public void setPairKey(byte[] pairKey) {
        this.pairKey = pairKey;
    }

    public void setModel(int model) {
        this.model = model;
    }

    public void setSensitivity(int sensitivity) {
        this.sensitivity = sensitivity;
    }

    public void setLastLatitude(double lastLatitude) {
        this.lastLatitude = lastLatitude;
    }

    public void setLastLongitude(double lastLongitude) {
        this.lastLongitude = lastLongitude;
    }

    public void setBatteryLevel(double batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public void setLastAccuracy(float lastAccuracy) {
        this.lastAccuracy = lastAccuracy;
    }

    public void setBatteryLevelLastReadDate(Date batteryLevelLastReadDate) {
        this.batteryLevelLastReadDate = batteryLevelLastReadDate;
    }

    public void setLastDate(Date lastDate) {
        this.lastDate = lastDate;
    }

    public void setDnd(boolean dnd) {
        this.dnd = dnd;
    }

    public void setCustomIcon(boolean customIcon) {
        this.customIcon = customIcon;
    }

    public void setWatchdogModeBlock(boolean watchdogModeBlock) {
        this.watchdogModeBlock = watchdogModeBlock;
    }

    public void setFlightModeOn(boolean flightModeOn) {
        this.flightModeOn = flightModeOn;
    }

    public String getMacAddress() {
        return this.macAddress;
    }

    public String getName() {
        return this.name;
    }

    public String getSafeRange() {
        return this.safeRange;
    }

    public long getRecordId() {
        return recordId;
    }

    public String getLastAddress() {
        return lastAddress;
    }

    public String getCustomIconPath() {
        return customIconPath;
    }

    public String getCategory() {
        return category;
    }

    public byte[] getPairKey() {
        return pairKey;
    }

    public int getModel() {
        return model;
    }

    public int getSensitivity() {
        return sensitivity;
    }

    public double getLastLatitude() {
        return lastLatitude;
    }

    public double getLastLongitude() {
        return lastLongitude;
    }

    public double getBatteryLevel() {
        return batteryLevel;
    }

    public float getLastAccuracy() {
        return lastAccuracy;
    }

    public Date getBatteryLevelLastReadDate() {
        return batteryLevelLastReadDate;
    }

    public Date getLastDate() {
        return lastDate;
    }

    public boolean isDnd() {
        return dnd;
    }

    public boolean isCustomIcon() {
        return customIcon;
    }

    public boolean isWatchdogModeBlock() {
        return watchdogModeBlock;
    }

    public boolean isFlightModeOn() {
        return flightModeOn;
    }
}
