/*
 * Checks how PacketRegistry.processPacket routes an incoming packet to a handler, using
 * TestConnection's events list as the record of what ran. The first test registers a Ping handler
 * for the SERVER channel, then feeds it a Ping and three built-in packets: encryption-ready, a
 * status update and a cloud disconnect. It checks the status changes and the order of the recorded
 * events. The second test covers three cases: a packet arriving on the wrong channel, a handler
 * bound to a different connection class, and a packet with no handler.
 */
package com.cyvovia.bflib.cloud.packet;

import com.cyvovia.bflib.cloud.common.ConnectionType;
import com.cyvovia.bflib.cloud.connection.ConnectionStatus;
import com.cyvovia.bflib.cloud.connection.TestConnection;
import com.cyvovia.bflib.cloud.packet.primitives.CloudConnectionStatusPacket;
import com.cyvovia.bflib.cloud.packet.primitives.CloudDisconnectedPacket;
import com.cyvovia.bflib.cloud.packet.primitives.EncryptionReadyPacket;

import io.netty.buffer.ByteBuf;

import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class PacketDispatchTest {

    /**
     * Minimal packet used only for dispatch, so its writer puts nothing in the buffer and only the
     * "Ping" identifier matters.
     */
    record Ping(String text) implements IPacket {
        @Override
        public void writePacketToBuffer(ByteBuf buffer) {
        }

        @Override
        public PacketIdentifier getPacketIdentifier() {
            return new PacketIdentifier("Ping");
        }
    }

    /**
     * Packet whose handler is registered for OtherConnection, so processing it on a plain
     * TestConnection fails the handler's connection-class check.
     */
    record ForOtherConnections() implements IPacket {
        @Override
        public void writePacketToBuffer(ByteBuf buffer) {
        }

        @Override
        public PacketIdentifier getPacketIdentifier() {
            return new PacketIdentifier("ForOtherConnections");
        }
    }

    /**
     * A subclass of TestConnection fixed to the SERVER type, so a plain TestConnection is not an
     * instance of it.
     */
    static class OtherConnection extends TestConnection {
        OtherConnection() {
            super(ConnectionType.SERVER);
        }
    }

    @Test
    void processPacketRunsTheRegisteredAndBuiltInHandlers() throws Exception {
        PacketRegistry.registerPacketHandler(Ping.class, ConnectionType.SERVER,
                (Ping packet, TestConnection connection) -> connection.events.add("ping " + packet.text()), TestConnection.class);
        TestConnection connection = new TestConnection(ConnectionType.SERVER);

        PacketRegistry.processPacket(new Ping("one"), ConnectionType.SERVER, connection);
        // The encryption-ready packet alone moves the connection to CONNECTED_NOT_VERIFIED before
        // any status packet arrives.
        PacketRegistry.processPacket(new EncryptionReadyPacket(), ConnectionType.SERVER, connection);
        assertEquals(ConnectionStatus.CONNECTED_NOT_VERIFIED, connection.getStatus());
        PacketRegistry.processPacket(new CloudConnectionStatusPacket(ConnectionStatus.CONNECTED), ConnectionType.SERVER, connection);
        assertEquals(ConnectionStatus.CONNECTED, connection.getStatus());
        PacketRegistry.processPacket(new CloudDisconnectedPacket("bad token"), ConnectionType.SERVER, connection);

        // The expected order is the registered handler first, then one status event for each
        // status change, then the disconnect carrying the cloud's reason with a "From Cloud"
        // prefix and a false flag.
        assertEquals(List.of("ping one", "status CONNECTED_NOT_VERIFIED CLOUD", "status CONNECTED CLOUD",
                "disconnect From Cloud: 'bad token' false"), connection.events);
    }

    @Test
    void wrongChannelWrongConnectionClassAndNoHandler() throws Exception {
        PacketRegistry.registerPacketHandler(Ping.class, ConnectionType.SERVER,
                (Ping packet, TestConnection connection) -> connection.events.add("ping"), TestConnection.class);
        // This overload takes no ConnectionType, so the mismatch tested below comes from the
        // connection class alone.
        PacketRegistry.registerPacketHandler(ForOtherConnections.class,
                (ForOtherConnections packet, OtherConnection connection) -> connection.events.add("other"), OtherConnection.class);

        TestConnection client = new TestConnection(ConnectionType.CLIENT);
        PacketRegistry.processPacket(new Ping("x"), ConnectionType.CLIENT, client);
        // A Ping registered for SERVER and received on CLIENT never reaches its handler; the
        // connection logs the received and expected channels, then is disconnected with a true
        // flag.
        assertEquals(List.of("illegal CLIENT SERVER", "disconnect Illegal packet Ping sent on channel CLIENT true"), client.events);

        TestConnection server = new TestConnection(ConnectionType.SERVER);
        PacketRegistry.processPacket(new ForOtherConnections(), ConnectionType.SERVER, server);
        // The handler expects OtherConnection, but the target is a plain TestConnection, so
        // dispatch disconnects it instead of casting and calling the handler.
        assertEquals(List.of("disconnect Illegal connection handler type for packet true"), server.events);

        TestConnection untouched = new TestConnection(ConnectionType.SERVER);
        PacketRegistry.processPacket(new PacketRoundTripTest.UnregisteredPacket(), ConnectionType.SERVER, untouched);
        // A packet with no registered handler is ignored: there is no event and no disconnect.
        assertEquals(List.of(), untouched.events);
    }
}
