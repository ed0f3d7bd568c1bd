/*
 * Checks AESEncryptionHandler and AESDecryptionHandler, placed between the frame codec and the
 * packet codec. side builds the pipeline of one endpoint. Frames pass unchanged until
 * activateEncryption or activateDecryption is called, and after that each frame carries an IV and
 * AES-GCM ciphertext. The second test uses bare channels holding a single handler, so that
 * replayed, foreign, misframed and tampered frames can be fed to a decrypter; it expects the
 * channel to close and nothing to be passed on.
 */
package com.cyvovia.bflib.cloud.encryption;

import com.cyvovia.bflib.cloud.packet.PacketCodec;
import com.cyvovia.bflib.cloud.packet.PacketCodecTest;
import com.cyvovia.bflib.cloud.packet.common.PacketClientSound;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;
import io.netty.channel.embedded.EmbeddedChannel;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class EncryptionTest {

    /**
     * Keeps the handlers next to the channel so a test can activate them after the pipeline is
     * built.
     */
    record Side(EmbeddedChannel channel, AESEncryptionHandler encryption, AESDecryptionHandler decryption) {
    }

    static SecretKey key() throws Exception {
        // A fresh random AES key, shared by both endpoints of a test.
        return KeyGenerator.getInstance("AES").generateKey();
    }

    /**
     * The pipeline a caller builds: frame codec, the AES handlers right after it, then the packet
     * codec, so each encrypted frame is one length-prefixed frame.
     */
    static Side side(SecretKey key, boolean isServer) throws Exception {
        EmbeddedChannel channel = PacketCodecTest.codecChannel();
        // isServer selects the side: the sameSide case shows that a decrypter built with false
        // rejects frames from an encrypter built with false.
        AESDecryptionHandler decryption = new AESDecryptionHandler(key, isServer);
        AESEncryptionHandler encryption = new AESEncryptionHandler(key, isServer);
        channel.pipeline().addAfter(PacketCodec.PIPELINE_FRAME_ENCODER, "aesDecryption", decryption);
        // The encryption handler is placed by the name of the decryption handler, so the
        // decryption handler has to be added first.
        channel.pipeline().addAfter("aesDecryption", "aesEncryption", encryption);
        return new Side(channel, encryption, decryption);
    }

    @Test
    void framesPassInClearBeforeActivationAndAsAesGcmWithARisingIvAfter() throws Exception {
        SecretKey key = key();
        Side cloud = side(key, true);
        Side client = side(key, false);

        cloud.channel().writeOutbound(new PacketClientSound("clear"));
        ByteBuf clear = PacketCodecTest.outbound(cloud.channel());
        // Before activation the packet hash sits at offset 4, right after the length, so the frame
        // is still plain.
        assertEquals(PacketClientSound.ID.hash(), clear.getInt(4));
        client.channel().writeInbound(clear);
        assertEquals(new PacketClientSound("clear"), client.channel().readInbound());

        // Only the cloud's encrypter and the client's decrypter are activated, because the frames
        // travel one way here.
        cloud.encryption().activateEncryption();
        client.decryption().activateDecryption();
        for (long counter = 1; counter <= 2; counter++) {
            cloud.channel().writeOutbound(new PacketClientSound("secret " + counter));
            ByteBuf frame = PacketCodecTest.outbound(cloud.channel());
            // length, IV length, IV (the cloud's prefix and the counter), ciphertext and 16-byte tag
            assertEquals(1 + 12 + 4 + 12 + 16, frame.getInt(0));
            assertEquals(12, frame.getByte(4));
            // The same 4-byte prefix opens the IV of every frame from this side, and the 8-byte
            // counter at offset 9 starts at 1 and grows by one per frame.
            assertEquals(1129074260, frame.getInt(5));
            assertEquals(counter, frame.getLong(9));
            client.channel().writeInbound(frame);
            assertEquals(new PacketClientSound("secret " + counter), client.channel().readInbound());
        }
    }

    static byte[] encryptedFrame(EmbeddedChannel encrypting, String text) {
        // With only the encrypter in the channel there is no length prefix, so byte 0 of the
        // result is the IV length.
        encrypting.writeOutbound(Unpooled.copiedBuffer(text.getBytes()));
        ByteBuf frame = encrypting.readOutbound();
        return ByteBufUtil.getBytes(frame);
    }

    static EmbeddedChannel activated(AESEncryptionHandler encryption) {
        encryption.activateEncryption();
        return new EmbeddedChannel(encryption);
    }

    /**
     * Returns true only when the channel is open before the rejected frame and closed after it,
     * with nothing read. A non-null accepted frame is decoded first, which lets a replay of that
     * same frame be checked.
     */
    static boolean acceptedThenClosedBy(SecretKey key, byte[] accepted, byte[] rejected) throws Exception {
        AESDecryptionHandler decryption = new AESDecryptionHandler(key, false);
        decryption.activateDecryption();
        EmbeddedChannel channel = new EmbeddedChannel(decryption);
        if (accepted != null) {
            channel.writeInbound(Unpooled.wrappedBuffer(accepted));
            assertNotNull(channel.readInbound());
        }
        assertTrue(channel.isOpen());
        channel.writeInbound(Unpooled.wrappedBuffer(rejected));
        return !channel.isOpen() && channel.readInbound() == null;
    }

    @Test
    void replayedForeignMisframedAndTamperedFramesCloseTheChannel() throws Exception {
        SecretKey key = key();
        EmbeddedChannel cloud = activated(new AESEncryptionHandler(key, true));
        byte[] first = encryptedFrame(cloud, "first");
        // Sending the first frame again after it was accepted closes the channel.
        assertTrue(acceptedThenClosedBy(key, first, first));

        byte[] sameSide = encryptedFrame(activated(new AESEncryptionHandler(key, false)), "foreign prefix");
        assertTrue(acceptedThenClosedBy(key, null, sameSide));

        byte[] badIvLength = encryptedFrame(cloud, "bad length");
        // The IV length is changed from 12 to 11.
        badIvLength[0] = 11;
        assertTrue(acceptedThenClosedBy(key, null, badIvLength));

        byte[] tampered = encryptedFrame(cloud, "tampered");
        // 20 bytes from the end falls in the ciphertext just before the 16-byte tag, so one
        // flipped bit makes GCM authentication fail.
        tampered[tampered.length - 20] ^= 1;
        assertTrue(acceptedThenClosedBy(key, null, tampered));
    }
}
