package com.cyvovia.bflib.cloud.encryption;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;

import java.net.SocketException;
import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jetbrains.annotations.NotNull;

/**
 * AES-GCM decryption handler for inbound data.
 * <p>
 * Protocol: [1 byte IV length] [IV] [ciphertext + tag]
 * <p>
 * Features:
 * <ul>
 *   <li>Initially passes data through unchanged until decryption is activated</li>
 *   <li>Once activated, expects encrypted frames</li>
 *   <li>Validates IV counter to prevent replay attacks</li>
 * </ul>
 */
public class AESDecryptionHandler extends ByteToMessageDecoder {

    /**
     * Nothing is passed on until a whole frame has arrived, because the decoder resets the reader
     * index and waits whenever a frame is incomplete.
     */
    @NotNull
    private static final Logger LOGGER = LogManager.getLogger("AESDecryption");

    private static final int GCM_TAG_LENGTH = 16;
    
    @NotNull
    private final SecretKey secretKey;

    @NotNull
    private final Cipher cipher;

    /**
     * Each IV must start with the peer's fixed prefix, and its counter must rise strictly. The
     * first accepted counter has to be at least 1, because the last counter starts at 0.
     */
    private final int expectedIvPrefix;
    private long lastIvCounter = 0;
    
    // Decryption is inactive until explicitly activated
    private boolean decryptionActive = false;

    /**
     * Creates a new AES decryption handler.
     *
     * @param secretKey The secret key for decryption
     * @param isServer Whether this handler is on the server side
     * @throws GeneralSecurityException If the cipher cannot be created
     */
    public AESDecryptionHandler(@NotNull SecretKey secretKey, boolean isServer) throws GeneralSecurityException {
        this.secretKey = secretKey;
        this.cipher = EncryptionUtils.createAESGCMCipherInstance();
        // Prefix expected in the first four bytes of each incoming IV
        this.expectedIvPrefix = isServer ? 1397904978 : 1129074260;
    }
    
    /**
     * Activates decryption. Once activated, all incoming data is decrypted.
     */
    public void activateDecryption() {
        this.decryptionActive = true;
        LOGGER.debug("Decryption activated");
    }

    /**
     * Each call decodes at most one encrypted frame, and every byte still readable is treated as
     * ciphertext for that frame. This relies on one inbound read holding exactly one frame.
     */
    @Override
    protected void decode(@NotNull ChannelHandlerContext ctx, @NotNull ByteBuf in, @NotNull List<Object> out) throws Exception {
        // If encryption is not yet active, pass through data unchanged
        if (!this.decryptionActive) {
            if (in.readableBytes() > 0) {
                out.add(in.readBytes(in.readableBytes()));
            }
            return;
        }
        
        // Reading the length byte needs one byte, and the check comes before the mark so an empty
        // buffer just waits.
        if (in.readableBytes() < 1) {
            return; // Wait for more data (need IV length)
        }

        // Mark position to reset if we need to wait for more data
        in.markReaderIndex();

        // Read IV length (1 byte)
        int ivLength = in.readByte() & 0xFF;

        // Validate IV length (GCM uses 12-byte IV)
        if (ivLength != 12) {
            // Any length other than 12 is fatal. The rest of the input is skipped and the channel
            // closed, because the stream cannot be framed again after that.
            LOGGER.error("Invalid IV length: {}", ivLength);
            in.skipBytes(in.readableBytes());
            ctx.close();
            return;
        }

        // Need: IV + encrypted data (at least IV length + tag length)
        if (in.readableBytes() < ivLength + GCM_TAG_LENGTH) {
            // Goes back to before the length byte so it is read again once more data comes. For
            // example, a frame needs at least 1 + 12 + 16 = 29 bytes.
            in.resetReaderIndex();
            return; // Wait for more data
        }

        // Read IV
        byte[] iv = new byte[ivLength];
        in.readBytes(iv);

        // Validate IV counter to prevent replay attacks
        final ByteBuffer ivBuffer = ByteBuffer.wrap(iv);
        final int ivPrefix = ivBuffer.getInt();
        final long ivCounter = ivBuffer.getLong();

        // A counter that is equal to or lower than the last one means a repeated or reordered
        // frame. The channel is closed before the cipher is touched.
        if (ivPrefix != this.expectedIvPrefix || ivCounter <= this.lastIvCounter) {
            LOGGER.error("Rejected IV with prefix '{}' and counter '{}' (expected prefix: '{}', last counter: '{}')",
                ivPrefix, ivCounter, this.expectedIvPrefix, this.lastIvCounter);
            in.skipBytes(in.readableBytes());
            ctx.close();
            return;
        }

        // The counter is recorded before decryption, so a frame that then fails to authenticate
        // still uses up its counter, although the channel is closed in that case anyway.
        this.lastIvCounter = ivCounter;

        // Initialize cipher for decryption
        EncryptionUtils.initAESGCMCipher(this.cipher, Cipher.DECRYPT_MODE, this.secretKey, iv);

        // Read all remaining bytes (encrypted data + tag)
        int ciphertextLength = in.readableBytes();

        // Decrypt directly to output buffer using nioBuffer
        ByteBuf plaintext = ctx.alloc().buffer(this.cipher.getOutputSize(ciphertextLength));
        try {
            // Use NIO buffers for efficient direct memory operations
            ByteBuffer inputBuffer = in.nioBuffer(in.readerIndex(), ciphertextLength);
            ByteBuffer outputBuffer = plaintext.nioBuffer(plaintext.writerIndex(), plaintext.writableBytes());
            
            // The GCM tag is checked here, and bad data throws an exception without producing any
            // output.
            int written = this.cipher.doFinal(inputBuffer, outputBuffer);
            
            // Update buffer positions
            in.skipBytes(ciphertextLength);
            // The NIO buffer's position does not move the writer index, so it is advanced by hand
            // to the number of bytes written.
            plaintext.writerIndex(plaintext.writerIndex() + written);

            if (LOGGER.isTraceEnabled()) {
                LOGGER.trace("Decrypted frame with IV counter {} ({} bytes)", ivCounter, written);
            }

            out.add(plaintext);
        } catch (Exception e) {
            // A failed frame has no consumer, so its buffer is released here to avoid a leak.
            plaintext.release();
            LOGGER.error("Decryption failed", e);
            ctx.close();
            throw e;
        }
    }
    
    @Override
    public void exceptionCaught(@NotNull ChannelHandlerContext ctx, Throwable cause) {
        // A socket error usually means the peer has gone, so it is logged briefly as a warning and
        // without a stack trace.
        if(cause instanceof SocketException) {
            LOGGER.warn("Failed to process decryption handler. ({})", cause.getMessage());
        } else {
            LOGGER.error("Decryption handler exception", cause);
        }
        // Close the channel on any exception - the connection cannot be used safely
        ctx.close();
    }
}
