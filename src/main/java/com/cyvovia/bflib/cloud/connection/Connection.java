package com.cyvovia.bflib.cloud.connection;

import com.cyvovia.bflib.cloud.common.ConnectionType;
import com.cyvovia.bflib.cloud.common.player.AbstractPlayerCloudData;
import com.cyvovia.bflib.cloud.packet.IPacket;
import com.cyvovia.bflib.cloud.packet.PacketRegistry;

import io.netty.channel.Channel;
import io.netty.channel.ChannelFutureListener;

import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.annotation.OverridingMethodsMustInvokeSuper;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jetbrains.annotations.NotNull;

/**
 * Packets arrive on I/O threads through addIncomingPacket and are handled on the update thread in
 * onUpdateCore, so packet handlers run on that thread and not on the I/O thread.
 */
public abstract class Connection<D extends AbstractPlayerCloudData<?, ?>> {
    
    @NotNull
    private static final Logger LOGGER = LogManager.getLogger("Connection");
    
    /**
     * Maximum number of packets that can be queued for processing.
     * Exceeding this limit triggers {@link #onPacketQueueOverflow()}.
     */
    public static final int MAX_QUEUED_PACKETS = 1024;
    
    /**
     * Maximum time budget for packet processing per update in nanoseconds.
     */
    public static final long PROCESS_BUDGET_NANOS = TimeUnit.MILLISECONDS.toNanos(2);
    
    /**
     * A bounded queue, so offer fails once 1024 packets are waiting, and that failure is what
     * raises the overflow hook. It is also safe to use across threads, because I/O threads add to
     * it while the update thread polls it.
     */
    @NotNull
    private final Queue<IPacket> incomingPackets = new LinkedBlockingQueue<>(MAX_QUEUED_PACKETS);
    
    /**
     * Volatile so a status set on one thread is seen right away on the other; a new connection
     * starts out closed.
     */
    @NotNull
    private volatile ConnectionStatus status = ConnectionStatus.CLOSED;

    /**
     * Returns the player cloud data associated with this connection.
     *
     * @return The player cloud data.
     */
    public abstract D getPlayerCloudData();

    /**
     * Returns the current connection status.
     *
     * @return The connection status.
     */
    @NotNull
    public ConnectionStatus getStatus() {
        return this.status;
    }

    /**
     * Sets the connection status, clears the incoming packet queue if the new status is closed,
     * and notifies listeners.
     *
     * @param status  The new connection status.
     * @param context The context containing status details.
     */
    @OverridingMethodsMustInvokeSuper
    public void setStatus(@NotNull ConnectionStatus status, @NotNull ConnectionStatusContext context) {
        // The status is assigned before the queue is cleared, so any packet still waiting when the
        // connection closes is dropped and never processed.
        this.status = status;
        if (status.isClosed()) {
            this.incomingPackets.clear();
        }
        // Listeners run after the queue is cleared, so they never see packets left over from a
        // closed connection.
        this.onConnectionStatusChanged(status, context);
    }

    /**
     * Checks if the connection is closed.
     *
     * @return {@code true} if the connection is closed, {@code false} otherwise.
     */
    public boolean isConnectionClosed() {
        return this.status.isClosed();
    }

    /**
     * Called when the connection status changes.
     *
     * @param status  The new status.
     * @param context The status context containing additional details.
     */
    public abstract void onConnectionStatusChanged(@NotNull ConnectionStatus status, @NotNull ConnectionStatusContext context);

    /**
     * Adds a packet to the incoming queue. If the queue is full, {@link #onPacketQueueOverflow()} is called.
     *
     * @param packet The packet to add.
     */
    public void addIncomingPacket(@NotNull IPacket packet) {
        // The caller is never blocked; a full queue means the packet is lost and the overflow hook
        // runs.
        if (!this.incomingPackets.offer(packet)) {
            this.onPacketQueueOverflow();
        }
    }

    /**
     * Called when the incoming packet queue is full.
     * <p>
     * Default behavior disconnects the connection.
     * Subclasses can override this to handle the overflow differently.
     */
    protected void onPacketQueueOverflow() {
        // Passes true so the peer learns why it was cut off.
        this.disconnect("Packet queue overflow", true);
    }

    /**
     * Called when an exception occurs while processing a packet.
     * <p>
     * Default behavior logs the error.
     * Subclasses can override this to handle errors differently.
     *
     * @param packet The packet that caused the error.
     * @param e      The exception that occurred.
     */
    protected void onPacketProcessError(@NotNull IPacket packet, @NotNull Exception e) {
        LOGGER.error("Error processing packet {}", packet.getClass().getSimpleName(), e);
    }

    /**
     * Processes queued incoming packets until the queue is empty or the time budget is used up.
     */
    private void processIncomingPackets() {
        // The deadline is two milliseconds from now, so each update spends at most about that long
        // on packets.
        final long deadline = System.nanoTime() + PROCESS_BUDGET_NANOS;
        IPacket packet;

        // One bad packet must not stop the loop, so each one is handled in its own try block.
        while ((packet = this.incomingPackets.poll()) != null) {
            try {
                if (this.shouldHandlePacket(packet)) {
                    PacketRegistry.processPacket(packet, this.getType(), this);
                }
            } catch (Exception e) {
                this.onPacketProcessError(packet, e);
            }

            // The clock is read after a packet is handled, so at least one packet is always
            // processed. A single slow packet can still run past the budget, and whatever remains
            // is left for the next update.
            if (System.nanoTime() >= deadline) {
                break;
            }
        }
    }
    
    /**
     * Called every cycle to update the connection handling
     */
    public void onUpdateCore() {
        // Queued packets are handled first, so onUpdate sees state that already includes them.
        this.processIncomingPackets();
        this.onUpdate();
    }

    /**
     * Called every cycle to update the connection handling.
     * Subclasses should override this to implement connection-specific update logic.
     */
    protected void onUpdate() {
        // Default implementation does nothing. Override in subclasses as needed.
    }

    /**
     * Determines if an incoming packet should be processed.
     * <p>
     * This is called before {@link PacketRegistry#processPacket} is invoked.
     *
     * @param packet The packet to evaluate.
     * @return {@code true} if the packet should be processed, {@code false} to discard it.
     */
    protected abstract boolean shouldHandlePacket(@NotNull IPacket packet);

    /**
     * Disconnects the connection with the given reason.
     *
     * @param reason           The reason for disconnection.
     * @param notifyClient     Whether the disconnect reason should be sent to the client.
     */
    public abstract void disconnect(@NotNull String reason, boolean notifyClient);

    /**
     * Returns the UUID of the player associated with this connection.
     *
     * @return The player's UUID.
     */
    @NotNull
    public abstract UUID getUUID();

    /**
     * Returns the Hardware Id associated with a connection
     *
     * @return The connection Hardware Id.
     */
    public abstract byte[] getHardwareId();

    /**
     * Returns the username of the connection.
     *
     * @return The connection's username.
     */
    @NotNull
    public abstract String getUsername();

    /**
     * Returns the version of the connection.
     *
     * @return The connection's version.
     */
    @NotNull
    public abstract String getVersion();

    /**
     * Returns the version hash of the connection.
     *
     * @return The connection's version hash.
     */
    @NotNull
    public abstract String getVersionHash();

    /**
     * Returns the connection type of this connection.
     *
     * @return The connection type.
     */
    @NotNull
    public abstract ConnectionType getType();

    /**
     * Sends a packet through this connection to the opposing side.
     *
     * @param packet The packet to send.
     */
    public abstract void sendPacket(@NotNull IPacket packet);
    
    /**
     * Helper method to write and flush a packet through the given channel.
     * Registers a listener that calls {@link #onSendFailure} when the write fails.
     *
     * @param channel The channel to write the packet to.
     * @param packet  The packet to send.
     */
    protected void writeAndFlush(@NotNull Channel channel, @NotNull IPacket packet) {
        // Send errors come back on the future and not as exceptions, so this listener is the only
        // place they are reported.
        channel.writeAndFlush(packet).addListener((ChannelFutureListener) future -> {
            if (!future.isSuccess()) {
                this.onSendFailure(packet, future.cause());
            }
        });
    }

    /**
     * Called when sending a packet fails.
     *
     * @param packet The packet that failed to send.
     * @param cause  The exception that caused the failure.
     */
    protected abstract void onSendFailure(@NotNull IPacket packet, @NotNull Throwable cause);

    /**
     * Called when an illegal packet is received that the receiving connection type is not allowed to handle.
     *
     * @param packet           The packet that was received.
     * @param packetSenderType The connection type that sent the packet.
     * @param receiverType     The connection type that received the packet.
     * @param <T> The type of the packet.
     */
    public abstract <T extends IPacket> void onIllegalPacket(@NotNull T packet, @NotNull ConnectionType packetSenderType, @NotNull ConnectionType receiverType);
}
