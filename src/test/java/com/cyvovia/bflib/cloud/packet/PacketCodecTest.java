/*
 * Builds channels with the frame and packet codecs from PacketCodec and checks the wire format.
 * Packets become length-prefixed frames that start with the packet hash, decode back equal, and
 * report their size to the observer. The third undecodable frame closes the channel. The observer
 * is static state in PacketCodec, so it is reset after each test, and EncryptionTest reuses
 * codecChannel and outbound.
 */
package com.cyvovia.bflib.cloud.packet;

import com.cyvovia.bflib.cloud.packet.common.PacketClientSound;
import com.cyvovia.bflib.cloud.packet.primitives.ClientLoginPacket;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.embedded.EmbeddedChannel;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

public class PacketCodecTest {

    public static EmbeddedChannel codecChannel() {
        EmbeddedChannel channel = new EmbeddedChannel();
        // EncryptionTest inserts its AES handlers after PIPELINE_FRAME_ENCODER, between these two
        // codecs.
        PacketCodec.installFrameCodec(channel.pipeline());
        PacketCodec.installPacketCodec(channel.pipeline());
        return channel;
    }

    /**
     * Everything the channel wrote, as one buffer: the frame encoder writes the length prefix and
     * the body as two messages.
     */
    public static ByteBuf outbound(EmbeddedChannel channel) {
        ByteBuf all = Unpooled.buffer();
        // Each part is released once copied, because readOutbound hands the buffer over to the
        // caller.
        for (ByteBuf part; (part = channel.readOutbound()) != null; part.release()) {
            all.writeBytes(part);
        }
        return all;
    }

    @AfterEach
    void resetObserver() {
        // An empty observer is put back so one test's list does not collect events from later
        // tests.
        PacketCodec.setObserver(new PacketObserver() {
        });
    }

    @Test
    void packetsCrossThePipelineAsFramesAndTheObserverSeesThem() {
        List<String> seen = new ArrayList<>();
        PacketCodec.setObserver(new PacketObserver() {
            @Override
            public void onPacketEncoded(IPacket packet, int bytes) {
                seen.add("encoded " + packet.getClass().getSimpleName() + " " + bytes);
            }

            @Override
            public void onPacketDecoded(IPacket packet, int bytes) {
                seen.add("decoded " + packet.getClass().getSimpleName() + " " + bytes);
            }
        });
        EmbeddedChannel client = codecChannel();
        EmbeddedChannel cloud = codecChannel();

        // Both packets end up in one buffer as two consecutive frames, which the cloud then
        // decodes in order.
        client.writeOutbound(new ClientLoginPacket("token", 7), new PacketClientSound("ding"));
        ByteBuf wire = outbound(client);
        // The length counts the 4-byte hash and the body: a length-prefixed 5-byte string and a port.
        assertEquals(4 + 9 + 4, wire.getInt(0));
        assertEquals(ClientLoginPacket.ID.hash(), wire.getInt(4));

        cloud.writeInbound(wire);
        assertEquals(new ClientLoginPacket("token", 7), cloud.readInbound());
        assertEquals(new PacketClientSound("ding"), cloud.readInbound());

        cloud.writeOutbound(new PacketClientSound("back"));
        client.writeInbound(outbound(cloud));
        assertEquals(new PacketClientSound("back"), client.readInbound());
        // The reported sizes leave out the length prefix: 17 for the login packet as computed
        // above, and 12 for each sound packet, which is a 4-byte hash, a 4-byte string length and
        // four characters.
        assertEquals(List.of("encoded ClientLoginPacket 17", "encoded PacketClientSound 12", "decoded ClientLoginPacket 17",
                "decoded PacketClientSound 12", "encoded PacketClientSound 12", "decoded PacketClientSound 12"), seen);
    }

    @Test
    void theThirdUndecodableFrameClosesTheChannel() {
        List<Integer> failedHashes = new ArrayList<>();
        PacketCodec.setObserver(new PacketObserver() {
            @Override
            public void onPacketDecodeFailed(int hash, int bytes) {
                failedHashes.add(hash);
            }
        });
        EmbeddedChannel channel = codecChannel();
        for (int i = 1; i <= 3; i++) {
            assertTrue(channel.isOpen());
            // Each frame has length 4 and holds only the hash 12345, which matches no packet; the
            // channel is still open before the second and third writes, so only the third failure
            // closes it.
            channel.writeInbound(Unpooled.buffer().writeInt(4).writeInt(12345));
        }
        assertFalse(channel.isOpen());
        assertEquals(List.of(12345, 12345, 12345), failedHashes);
    }
}
