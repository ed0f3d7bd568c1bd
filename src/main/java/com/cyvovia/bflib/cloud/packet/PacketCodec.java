package com.cyvovia.bflib.cloud.packet;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.ChannelOutboundHandlerAdapter;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.ChannelPromise;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;
import io.netty.handler.codec.LengthFieldPrepender;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jetbrains.annotations.NotNull;

/**
 * Utility class providing static factory methods for creating Netty packet encoder/decoder pipeline components for TCP
 * transport. Uses length-field-based framing to reliably handle TCP stream boundaries.
 *
 * <h2>Frame Format</h2>
 * <pre>
 * +----------+-----------------+
 * | Length   | Packet Data     |
 * | (4 bytes)| (variable)      |
 * +----------+-----------------+
 * </pre>
 *
 * <h2>Pipeline Setup Example</h2>
 * <pre>{@code
 * ChannelPipeline pipeline = channel.pipeline();
 * PacketCodec.installFrameCodec(pipeline);
 * PacketCodec.installPacketCodec(pipeline);
 * }</pre>
 *
 */
public final class PacketCodec {

    @NotNull
    private static final Logger LOGGER = LogManager.getLogger("PacketCodec");

    /**
     * Default maximum packet size: 1MB
     */
    public static final int DEFAULT_MAX_PACKET_SIZE = 1024 * 1024;

    /**
     * Default length field size: 4 bytes (int)
     */
    public static final int DEFAULT_LENGTH_FIELD_SIZE = 4;

    // Constants for pipeline handler names.
    @NotNull
    public static final String PIPELINE_FRAME_DECODER = "frameDecoder";
    @NotNull
    public static final String PIPELINE_FRAME_ENCODER = "frameEncoder";
    @NotNull
    public static final String PIPELINE_PACKET_DECODER = "packetDecoder";
    @NotNull
    public static final String PIPELINE_PACKET_ENCODER = "packetEncoder";

    /**
     * Defaults to an observer that overrides nothing. It is volatile so a swap made on one thread
     * is seen by the event-loop threads.
     */
    @NotNull
    private static volatile PacketObserver observer = new PacketObserver() {
    };

    /**
     * Sets the observer for packet encode/decode events.
     *
     * @param newObserver The observer to use
     */
    public static void setObserver(@NotNull PacketObserver newObserver) {
        observer = newObserver;
    }

    @NotNull
    static PacketObserver getObserver() {
        return observer;
    }

    /**
     * Creates a length-field-based frame decoder with the specified maximum frame size and length field size.
     *
     * @param maxFrameLength  Maximum size of a single frame (bytes, excluding length field)
     * @param lengthFieldSize Number of bytes used for length field (typically 4 for int)
     * @return Configured LengthFieldBasedFrameDecoder
     */
    @SuppressWarnings("SameParameterValue")
    public static @NotNull LengthFieldBasedFrameDecoder createFrameDecoder(int maxFrameLength, int lengthFieldSize) {
        // Strips the length field, so downstream handlers get only the packet body. An incoming
        // frame larger than maxFrameLength makes Netty throw TooLongFrameException.
        return new LengthFieldBasedFrameDecoder(
                maxFrameLength,  // Max frame length
                0,               // Length field offset (at the start)
                lengthFieldSize, // Length field size
                0,               // Adjustment (length includes only data, not the length field itself)
                lengthFieldSize  // Bytes to strip from decoded frame (remove length field)
        );
    }

    /**
     * Creates a length-field-based frame decoder with default settings. Equivalent to: createFrameDecoder(1MB, 4)
     *
     * @return Configured LengthFieldBasedFrameDecoder
     */
    public static @NotNull LengthFieldBasedFrameDecoder createFrameDecoder() {
        return createFrameDecoder(DEFAULT_MAX_PACKET_SIZE, DEFAULT_LENGTH_FIELD_SIZE);
    }

    /**
     * Creates a length-field prepender for encoding.
     *
     * @param lengthFieldSize Number of bytes for length field (typically 4 for int)
     * @return Configured LengthFieldPrepender
     */
    public static @NotNull LengthFieldPrepender createFrameEncoder(int lengthFieldSize) {
        // The prefix counts only the body, matching the zero length adjustment the decoder uses.
        return new LengthFieldPrepender(lengthFieldSize);
    }

    /**
     * Creates a length-field prepender with default settings. Equivalent to: createFrameEncoder(4)
     *
     * @return Configured LengthFieldPrepender
     */
    public static @NotNull LengthFieldPrepender createFrameEncoder() {
        return createFrameEncoder(DEFAULT_LENGTH_FIELD_SIZE);
    }

    /**
     * Installs the frame codec (length-field decoder and encoder) into the pipeline. This should be called FIRST, before
     * the packet codec.
     *
     * @param pipeline        The pipeline to install handlers into
     * @param maxFrameLength  Maximum frame size
     * @param lengthFieldSize Length field size in bytes
     */
    public static void installFrameCodec(@NotNull ChannelPipeline pipeline, int maxFrameLength, int lengthFieldSize) {
        // The frame decoder must come before the packet decoder in the inbound direction. With
        // addLast, that means calling this before installPacketCodec.
        pipeline.addLast(PIPELINE_FRAME_DECODER, createFrameDecoder(maxFrameLength, lengthFieldSize));
        pipeline.addLast(PIPELINE_FRAME_ENCODER, createFrameEncoder(lengthFieldSize));
    }

    /**
     * Installs the frame codec with default settings into the pipeline.
     *
     * @param pipeline The pipeline to install handlers into
     */
    public static void installFrameCodec(@NotNull ChannelPipeline pipeline) {
        installFrameCodec(pipeline, DEFAULT_MAX_PACKET_SIZE, DEFAULT_LENGTH_FIELD_SIZE);
    }

    /**
     * Installs the packet codec (IPacket decoder and encoder) into the pipeline. This should be called AFTER the frame
     * codec.
     *
     * @param pipeline The pipeline to install handlers into
     */
    public static void installPacketCodec(@NotNull ChannelPipeline pipeline) {
        // The encoder is added after the frame encoder. Outbound traffic runs tail to head, so a
        // packet is encoded to bytes first and then length-prefixed.
        pipeline.addLast(PIPELINE_PACKET_DECODER, new PacketDecoder());
        pipeline.addLast(PIPELINE_PACKET_ENCODER, new PacketEncoder());
    }

    /**
     * Handler that decodes ByteBuf frames into IPacket instances. Attach this AFTER the frame decoder.
     */
    public static class PacketDecoder extends ChannelInboundHandlerAdapter {

        /**
         * Number of packet decode failures after which the connection is closed.
         */
        public static final int MAX_DECODE_FAILURES = 3;

        /**
         * Number of packet decoding failures.
         */
        private int decodeFailures;

        /**
         * Creates a decoder with no recorded decode failures.
         */
        public PacketDecoder() {
            // The failure count belongs to one connection, so each pipeline needs its own decoder
            // instance.
            this.decodeFailures = 0;
        }

        /**
         * Adds a value to our {@link PacketDecoder#decodeFailures} counter.
         *
         * @param ctx the channel context, closed once the count reaches {@link PacketDecoder#MAX_DECODE_FAILURES}
         * @param add the value we are adding to the counter
         * @see PacketDecoder#decodeFailures
         */
        private void addDecodeFailures(@NotNull ChannelHandlerContext ctx, int add) {
            this.decodeFailures += add;

            // Failures only add up and never reset, so three failures in total close the channel
            // even if they are far apart.
            if (decodeFailures >= MAX_DECODE_FAILURES) {
                LOGGER.warn("Closing connection after {} packet decode failures", this.decodeFailures);
                ctx.close();
            }
        }

        /**
         * Expects a single frame body from the frame decoder. Any other message type makes the
         * ByteBuf cast throw.
         */
        @Override
        public void channelRead(@NotNull ChannelHandlerContext ctx, @NotNull Object msg) {
            ByteBuf buf = (ByteBuf) msg;
            try {
                int bytes = buf.readableBytes();
                // Reads the first int of the frame without consuming it, so failure logs can show
                // the packet's identifier; frames under 4 bytes report 0.
                int hashPeek = bytes >= 4 ? buf.getInt(buf.readerIndex()) : 0;
                // Returns null for a frame it cannot decode. Exceptions thrown from here pass up
                // the pipeline and are not counted as decode failures.
                IPacket packet = PacketRegistry.readPacket(buf);
                if (packet != null) {

                    // decoded a packet
                    if (LOGGER.isTraceEnabled()) {
                        LOGGER.trace("Decoded packet {} ({} bytes)", packet.getClass()
                                .getSimpleName(), bytes);
                    }
                    getObserver().onPacketDecoded(packet, bytes);
                    ctx.fireChannelRead(packet);
                } else {

                    // failed to decode packet
                    getObserver().onPacketDecodeFailed(hashPeek, bytes);
                    LOGGER.warn("Failed to decode packet with {} bytes (hash: {})", bytes, hashPeek);
                    addDecodeFailures(ctx, 1);
                }
            } finally {
                // The frame is always released here, even after success, so a decoded packet must
                // not keep a reference to the buffer.
                buf.release();
            }
        }
    }

    /**
     * Handler that encodes IPacket instances into ByteBuf. Attach this AFTER the frame encoder.
     */
    public static class PacketEncoder extends ChannelOutboundHandlerAdapter {

        @Override
        public void write(@NotNull ChannelHandlerContext ctx, Object msg, @NotNull ChannelPromise promise) {
            // Messages that are not packets pass through unchanged, so raw ByteBufs still reach
            // the frame encoder.
            if (msg instanceof IPacket packet) {
                ByteBuf buf = ctx.alloc()
                        .buffer();
                try {
                    PacketRegistry.writePacket(packet, buf);
                    getObserver().onPacketEncoded(packet, buf.readableBytes());
                    ctx.write(buf, promise);
                } catch (Exception e) {
                    getObserver().onPacketEncodeFailed(packet);
                    LOGGER.error("Failed to encode packet", e);
                    // Buffer ownership passes to ctx.write only when encoding succeeds; on failure
                    // it is released here to avoid a leak.
                    buf.release();
                    promise.setFailure(e);
                }
            } else {
                ctx.write(msg, promise);
            }
        }
    }

    private PacketCodec() {
        throw new UnsupportedOperationException("Utility class");
    }
}
