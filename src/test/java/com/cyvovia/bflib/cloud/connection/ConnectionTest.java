/*
 * Exercises the packet queue of Connection and AbstractConnectionInboundHandler, using
 * TestConnection to record each callback as a string in events. registerHandler registers a
 * handler for Numbered once for the whole class. The handler records "handled n", or throws
 * IOException when n is negative, and that error reaches onPacketProcessError. The tests cover
 * draining the queue with onUpdateCore, disconnecting when MAX_QUEUED_PACKETS is exceeded, what
 * happens after the status is set to CLOSED, and how idle and close events travel through an
 * EmbeddedChannel.
 */
package com.cyvovia.bflib.cloud.connection;

import com.cyvovia.bflib.cloud.common.ConnectionType;
import com.cyvovia.bflib.cloud.packet.IPacket;
import com.cyvovia.bflib.cloud.packet.PacketIdentifier;
import com.cyvovia.bflib.cloud.packet.PacketRegistry;

import io.netty.buffer.ByteBuf;
import io.netty.channel.embedded.EmbeddedChannel;
import io.netty.handler.timeout.IdleStateEvent;

import java.io.IOException;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class ConnectionTest {

    /**
     * writePacketToBuffer writes nothing, since these packets are queued directly and never
     * encoded; only the number read by the handler matters.
     */
    record Numbered(int number) implements IPacket {
        @Override
        public void writePacketToBuffer(ByteBuf buffer) {
        }

        @Override
        public PacketIdentifier getPacketIdentifier() {
            return new PacketIdentifier("Numbered");
        }
    }

    static class TestInboundHandler extends AbstractConnectionInboundHandler<TestConnection> {
        TestInboundHandler(TestConnection connection) {
            // The reason string is what disconnect receives when the channel goes inactive, as
            // "disconnect Remote closed false" shows in the third test.
            super(connection, "Remote closed");
        }

        @Override
        protected void onIdleTimeout() {
            this.connectionHandler.events.add("idle");
        }
    }

    @BeforeAll
    static void registerHandler() {
        // The registration is a static call, so it runs once before all tests rather than in each
        // one.
        PacketRegistry.registerPacketHandler(Numbered.class, (Numbered packet, TestConnection connection) -> {
            if (packet.number() < 0) {
                // The IOException reaches onPacketProcessError, which records "error bad -2", and
                // the packet after it is still handled.
                throw new IOException("bad " + packet.number());
            }
            connection.events.add("handled " + packet.number());
        }, TestConnection.class);
    }

    @Test
    void updateHandlesQueuedPacketsInOrderThenCallsOnUpdate() {
        TestConnection connection = new TestConnection(ConnectionType.CLIENT);
        connection.addIncomingPacket(new Numbered(1));
        connection.addIncomingPacket(new Numbered(-2));
        connection.addIncomingPacket(new Numbered(3));
        // Each update handles at least one packet, but a cold start can use up the 2 ms budget
        // early and leave the rest for the next update, so three updates always drain the queue.
        for (int update = 0; update < 3; update++) {
            connection.onUpdateCore();
        }
        assertEquals("handled 1", connection.events.getFirst());
        assertEquals("update", connection.events.getLast());
        // Filtering out the "update" entries shows the order 1, -2, 3, so the failure on -2 did
        // not stop packet 3.
        assertEquals(List.of("handled 1", "error bad -2", "handled 3"),
                connection.events.stream().filter(event -> !event.equals("update")).toList());
    }

    @Test
    void overflowDisconnectsAndClosingClearsTheQueue() {
        TestConnection connection = new TestConnection(ConnectionType.CLIENT);
        // The loop runs from 0 to MAX_QUEUED_PACKETS inclusive, so it adds one packet more than
        // the limit, and the only event recorded is a single disconnect with notifyClient true.
        for (int i = 0; i <= Connection.MAX_QUEUED_PACKETS; i++) {
            connection.addIncomingPacket(new Numbered(i));
        }
        assertEquals(List.of("disconnect Packet queue overflow true"), connection.events);

        connection.setStatus(ConnectionStatus.CLOSED, ConnectionStatusContext.LOCAL);
        assertTrue(connection.isConnectionClosed());
        connection.onUpdateCore();
        // The update records only "update" and no "handled" entries, so the packets queued before
        // the close are not handled.
        assertEquals(List.of("disconnect Packet queue overflow true", "status CLOSED LOCAL", "update"), connection.events);
    }

    @Test
    void inactiveChannelDisconnectsAndIdleEventsReachTheConnection() {
        TestConnection connection = new TestConnection(ConnectionType.CLIENT);
        EmbeddedChannel channel = new EmbeddedChannel(new TestInboundHandler(connection));
        // The reader-idle event reaches onIdleTimeout, and closing the channel makes it inactive,
        // which calls disconnect with notifyClient false.
        channel.pipeline().fireUserEventTriggered(IdleStateEvent.READER_IDLE_STATE_EVENT);
        channel.close();
        assertEquals(List.of("idle", "disconnect Remote closed false"), connection.events);
    }
}
