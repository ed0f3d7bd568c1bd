package com.cyvovia.bflib.cloud.packet;

/**
 * Marker interface for packets that take part in the connection lifecycle.
 */
public interface ILifecyclePacket extends IPacket {
}
