package com.cyvovia.bflib.cloud.common;

/**
 * The kind of peer a connection carries: a game client or a game server.
 */
public enum ConnectionType {
    /**
     * Both example connections report CLIENT, whichever side they play.
     */
    CLIENT,
    SERVER
}
