/*
 * Lists the twenty columns of the AppxData table in the order BatteryDao uses for array slots and
 * cursor positions.
 */
package com.ixneza.appx.battery;

import com.b.a.Column;

public enum BatteryColumn implements Column {
    BATTERYLEVEL,
    BATTERYLEVELLASTREADDATE,
    CATEGORY,
    CUSTOMICON,
    CUSTOMICONPATH,
    DND,
    FLIGHTMODEON,
    _id,
    LASTACCURACY,
    LASTADDRESS,
    LASTDATE,
    LASTLATITUDE,
    LASTLONGITUDE,
    MACADDRESS,
    MODEL,
    NAME,
    PAIRKEY,
    SAFERANGE,
    SENSITIVITY,
    WATCHDOGMODEBLOCK,
}
