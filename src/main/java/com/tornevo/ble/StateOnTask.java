/*
 * Runnable calling onBluetoothOn on the listener reached through the receiver's callback field.
 */
package com.tornevo.ble;

class StateOnTask implements Runnable {
    final StateReceiver owner;

    StateOnTask(StateReceiver owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.callback.listener.onBluetoothOn();
    }

}
