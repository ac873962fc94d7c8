/*
 * Delayed step of the ready layer's find button: calls the communicator's openFind with fixed
 * arguments.
 */
package com.ixneza.appx.device;

class ReadyFindDelay implements Runnable{
    final ReadyFindListener owner;
    ReadyFindDelay(ReadyFindListener own){
        owner=own;
    }
    @Override
    public void run() {
        owner.owner.communicator.openFind(500,true);
    }
}
