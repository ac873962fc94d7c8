/*
 * Three connection states: connecting, connected and disconnected.
 */
package com.ixneza.appx;

public enum ConnectionState {
    CONNECTING,
    CONNECTED,
    DISCONNECTED
}
