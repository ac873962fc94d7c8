/*
 * Runnable calling onBluetoothOff on the listener reached through the receiver's callback field.
 */
package com.tornevo.ble;

class StateOffTask implements Runnable {
    final StateReceiver owner;

    StateOffTask(StateReceiver owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.callback.listener.onBluetoothOff();
    }

}
