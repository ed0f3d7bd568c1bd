package com.cyvovia.bflib.cloud.connection;

/**
 * Who set a connection status: the cloud told it, or this side set it, e.g. on disconnect.
 */
public enum ConnectionStatusContext {
    CLOUD,
    /**
     * Set by this side itself.
     */
    LOCAL
}
