/*
 * Delayed step of the arrived layer's find button: calls the communicator's openFind with fixed
 * arguments.
 */
package com.ixneza.appx.device;

class ArrivedFindDelay implements Runnable{
    final ArrivedFindListener owner;
    ArrivedFindDelay(ArrivedFindListener own){
        owner=own;
    }
    @Override
    public void run() {
        owner.owner.communicator.openFind(500,true);
    }
}
