/*
 * Reads fields out of raw BLE advertising data, which is a chain of records each made of a length
 * byte followed by that many bytes: one type byte, then the payload. The two findRecord overloads
 * walk the chain from the start and return a copy of the first payload whose type matches, and the
 * public getters cache what they find in fields.
 */
package com.tornevo.ble;

import java.util.Arrays;

public class AdvertisementParser {

    private byte[] data;

    private byte[] serviceUuids;
    private byte[] deviceName;
    private byte[] manufacturerData;

    public AdvertisementParser(byte[] advData) {
        data = advData;
    }

    /**
     * The read position is data.length - remainLen. Example: data {0x03, 0x02, 0x00, 0xBB} gives
     * len 3, type 0x02 and payload {0x00, 0xBB}. A zero length or a record running past the end
     * stops the walk, and null is returned.
     */
    private byte[] findRecord(byte typeId) {
        byte[] attr = null;
        int remainLen = data.length;

        while (remainLen > 0) {
            int len = data[data.length - remainLen] & 0xFF;
            if (len == 0 || len > remainLen - 1)
                break;
            byte[] subData = Arrays.copyOfRange(data, data.length - remainLen + 1, data.length - remainLen + 1 + len);
            if (subData[0] == typeId) {
                attr = Arrays.copyOfRange(subData, 1, len);
                break;
            }
            remainLen = remainLen - (1 + len);
        }

        return attr;
    }

    private byte[] findRecord(byte typeTempId, byte typeId) {
        byte[] attr = null;
        int remainLen = data.length;

        while (remainLen > 0) {
            int len = data[data.length - remainLen] & 0xFF;
            if (len == 0 || len > remainLen - 1)
                break;
            byte[] subData = Arrays.copyOfRange(data, data.length - remainLen + 1, data.length - remainLen + 1 + len);
            if (subData[0] == typeTempId || subData[0] == typeId) {
                attr = Arrays.copyOfRange(subData, 1, len);
                break;
            }
            remainLen = remainLen - (1 + len);
        }

        return attr;
    }

    /**
     * Types 0x02 and 0x03 are the incomplete and complete lists of 16-bit service UUIDs; whichever
     * comes first wins, and the cached field itself is returned.
     */
    public byte[] getServiceUuids() {
        if (serviceUuids == null)
            serviceUuids = findRecord((byte) 0x02, (byte) 0x03);

        return serviceUuids;
    }

    public String getDeviceName() {
        // Only a non-null result is cached, so a missing record is searched again on every call.
        if (deviceName == null)
            deviceName = findRecord((byte) 0x09);

        if (deviceName == null)
            return null;

        // Decoded with the platform default charset.
        return new String(deviceName);
    }

    public byte[] getManufacturerData() {
        if (manufacturerData == null)
            manufacturerData = findRecord((byte) 0xFF);

        return manufacturerData;
    }
}
