/*
 * Holds an address and a pair key and, when run, hands both to onPairKeyCreated; the array is
 * stored as given, not copied, so later changes to it show.
 */
package com.tornevo.ble;

class PairKeyTask implements Runnable {
    final DeviceGattCallback owner;
    private final String address;
    private final byte[] value;

    PairKeyTask(DeviceGattCallback deviceGattCallback, String address, byte[] pairKey) {
        this.owner = deviceGattCallback;
        this.address = address;
        this.value = pairKey;
    }

    @Override
    public void run() {
        this.owner.listener.onPairKeyCreated(this.address, this.value);
    }
}
