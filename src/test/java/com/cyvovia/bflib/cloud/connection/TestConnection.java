/*
 * Implements Connection without a network, for tests that check what the library asks of a
 * connection. Each callback that matters appends a formatted line to events, the identity methods
 * return fixed values, and sendPacket drops every packet. The tests compare events with exact
 * string lists, so the formats here must match the strings they expect.
 */
package com.cyvovia.bflib.cloud.connection;

import com.cyvovia.bflib.cloud.common.ConnectionType;
import com.cyvovia.bflib.cloud.common.player.AbstractPlayerCloudData;
import com.cyvovia.bflib.cloud.packet.IPacket;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The caller's part of a connection: it records what the library asks of it.
 */
public class TestConnection extends Connection<AbstractPlayerCloudData<?, ?>> {

    /**
     * A plain unsynchronised ArrayList, public so that tests can assert on the exact order of
     * events.
     */
    public final List<String> events = new ArrayList<>();
    private final ConnectionType type;

    public TestConnection(ConnectionType type) {
        this.type = type;
    }

    @Override
    public AbstractPlayerCloudData<?, ?> getPlayerCloudData() {
        return null;
    }

    @Override
    public void onConnectionStatusChanged(ConnectionStatus status, ConnectionStatusContext context) {
        this.events.add("status " + status + " " + context);
    }

    @Override
    protected boolean shouldHandlePacket(IPacket packet) {
        // Accepting every packet lets each queued packet reach its registered handler.
        return true;
    }

    @Override
    protected void onUpdate() {
        this.events.add("update");
    }

    @Override
    protected void onPacketProcessError(IPacket packet, Exception e) {
        // Only the exception message is kept, for example "error bad -2" from Numbered(-2).
        this.events.add("error " + e.getMessage());
    }

    @Override
    public void disconnect(String reason, boolean notifyClient) {
        // Recorded as reason, then notifyClient, for example "disconnect Packet queue overflow
        // true".
        this.events.add("disconnect " + reason + " " + notifyClient);
    }

    @Override
    public UUID getUUID() {
        return new UUID(0, 0);
    }

    @Override
    public byte[] getHardwareId() {
        return new byte[0];
    }

    @Override
    public String getUsername() {
        return "test";
    }

    @Override
    public String getVersion() {
        return "test";
    }

    @Override
    public String getVersionHash() {
        return "test";
    }

    @Override
    public ConnectionType getType() {
        return this.type;
    }

    /**
     * Outgoing packets are dropped and not recorded.
     */
    @Override
    public void sendPacket(IPacket packet) {
    }

    @Override
    protected void onSendFailure(IPacket packet, Throwable cause) {
    }

    @Override
    public <T extends IPacket> void onIllegalPacket(T packet, ConnectionType packetSenderType, ConnectionType receiverType) {
        this.events.add("illegal " + packetSenderType + " " + receiverType);
    }
}
