/*
 * Kinds of network connection a NetworkMonitor reports, including no connection.
 */
package com.fenrevel.network;

public enum ConnectionType {
    WIFI,
    CELL,
    NONE
}
