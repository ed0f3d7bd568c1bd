/*
 * Connection lifecycle states, from closed through unverified to verified.
 */
package com.cyvovia.bflib.cloud.connection;

public enum ConnectionStatus {
    CLOSED,
    CONNECTED_NOT_VERIFIED,
    /**
     * Verified, after login.
     */
    CONNECTED;

    public boolean isClosed() {
        return this == CLOSED;
    }
}
