package com.cyvovia.bflib.cloud.connection;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.handler.timeout.IdleStateEvent;

import org.jetbrains.annotations.NotNull;

/**
 * Abstract base class for connection inbound handlers.
 * <p>
 * Provides common channel lifecycle and idle timeout handling that is shared between
 * server-side and client-side connection handlers.
 * 
 * @param <C> The type of connection this handler manages, must extend {@link Connection}
 */
public abstract class AbstractConnectionInboundHandler<C extends Connection<?>> extends ChannelInboundHandlerAdapter {
    
    /**
     * Owned by the caller; channel inactivity and idle timeouts are forwarded to this connection,
     * and the handler never closes the channel itself.
     */
    @NotNull
    protected final C connectionHandler;
    
    /**
     * The reason message to use when the channel becomes inactive.
     */
    @NotNull
    private final String remoteClosedReason;

    /**
     * Creates a new abstract connection inbound handler.
     *
     * @param connectionHandler  The connection handler to notify of events.
     * @param remoteClosedReason The reason message to use when the channel becomes inactive.
     */
    protected AbstractConnectionInboundHandler(@NotNull C connectionHandler,
                                               @NotNull String remoteClosedReason) {
        // Stored as given, so one handler class can report different reasons on the server and the
        // client side.
        this.connectionHandler = connectionHandler;
        this.remoteClosedReason = remoteClosedReason;
    }

    /**
     * Called when the channel becomes inactive. Disconnects the connection with the configured reason.
     *
     * @param ctx The channel handler context.
     */
    @Override
    public void channelInactive(@NotNull ChannelHandlerContext ctx) {
        // Passes false because the channel is already gone, so there is no peer left to tell the
        // reason to.
        this.connectionHandler.disconnect(this.remoteClosedReason, false);
    }

    /**
     * Handles user events, specifically {@link IdleStateEvent}.
     *
     * @param ctx The channel handler context.
     * @param evt The event object.
     * @throws Exception If an error occurs while handling the event.
     */
    @Override
    public void userEventTriggered(@NotNull ChannelHandlerContext ctx, @NotNull Object evt) throws Exception {
        // Every IdleStateEvent, whatever its reader or writer state, goes to the one timeout hook.
        if (evt instanceof IdleStateEvent) {
            this.onIdleTimeout();
        } else {
            // Other user events must still reach later handlers in the pipeline, so they are
            // passed on.
            super.userEventTriggered(ctx, evt);
        }
    }

    /**
     * Called when an idle timeout event is triggered.
     */
    protected abstract void onIdleTimeout();
}
