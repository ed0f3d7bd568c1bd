package com.cyvovia.bflib.cloud.encryption;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToByteEncoder;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jetbrains.annotations.NotNull;

/**
 * AES-GCM encryption handler for outbound data.
 * <p>
 * Protocol: [1 byte IV length] [IV] [ciphertext + tag]
 * <p>
 * Features:
 * <ul>
 *   <li>Initially passes data through unchanged until encryption is activated</li>
 *   <li>Once activated, encrypts all data</li>
 *   <li>Uses incrementing IV for each message</li>
 * </ul>
 */
public class AESEncryptionHandler extends MessageToByteEncoder<ByteBuf> {

    /**
     * Never passes anything on if the payload is empty once encryption is active; every message
     * still gets an IV and a 16 byte tag.
     */
    @NotNull
    private static final Logger LOGGER = LogManager.getLogger("AESEncryption");
    
    @NotNull
    private final SecretKey secretKey;

    @NotNull
    private final EncryptionUtils.IVCounter ivCounter;

    @NotNull
    private final Cipher cipher;
    
    // Encryption is inactive until explicitly activated
    private boolean encryptionActive = false;

    /**
     * Creates a new AES encryption handler.
     *
     * @param secretKey The secret key for encryption
     * @param isServer Whether this handler is on the server side
     * @throws GeneralSecurityException If the cipher cannot be created
     */
    public AESEncryptionHandler(@NotNull SecretKey secretKey, boolean isServer) throws GeneralSecurityException {
        this.secretKey = secretKey;
        // The counter makes the IV prefix for this side, which is the prefix the peer's decoder
        // expects.
        this.ivCounter = new EncryptionUtils.IVCounter(isServer);
        this.cipher = EncryptionUtils.createAESGCMCipherInstance();
    }
    
    /**
     * Activates encryption. Once activated, all outgoing data is encrypted.
     */
    public void activateEncryption() {
        this.encryptionActive = true;
        LOGGER.debug("Encryption activated");
    }

    @Override
    protected void encode(ChannelHandlerContext ctx, @NotNull ByteBuf msg, @NotNull ByteBuf out) throws Exception {
        // If encryption is not yet active, pass through data unchanged
        if (!this.encryptionActive) {
            // Before activation the bytes go out exactly as they are, with no IV header, which
            // matches the decoder's pass-through mode.
            out.writeBytes(msg);
            return;
        }
        
        try {
            // Get next IV
            byte[] iv = this.ivCounter.nextIV();

            // Initialize cipher for encryption
            EncryptionUtils.initAESGCMCipher(this.cipher, Cipher.ENCRYPT_MODE, this.secretKey, iv);

            // Write IV length and IV
            out.writeByte(iv.length);
            // The header is written before the ciphertext. For a 12 byte IV, the frame holds 1 +
            // 12 bytes of header and then the ciphertext and tag.
            out.writeBytes(iv);

            // Encrypt directly into output buffer using nioBuffer
            // Get the number of readable bytes in input
            int plaintextLength = msg.readableBytes();
            // For GCM this is the plaintext length plus the 16 byte tag, so 100 bytes of input
            // take up 116.
            int outputLength = this.cipher.getOutputSize(plaintextLength);
            
            // Ensure output buffer has enough space
            out.ensureWritable(outputLength);
            
            // Use NIO buffers for efficient direct memory operations
            ByteBuffer inputBuffer = msg.nioBuffer(msg.readerIndex(), plaintextLength);
            // This view covers only space that ensureWritable has already reserved, so doFinal
            // cannot overflow it.
            ByteBuffer outputBuffer = out.nioBuffer(out.writerIndex(), outputLength);
            
            // Perform final encryption
            int written = this.cipher.doFinal(inputBuffer, outputBuffer);
            
            // Update buffer positions
            msg.skipBytes(plaintextLength);
            // Writing through the NIO view does not move the writer index, so it is advanced here.
            out.writerIndex(out.writerIndex() + written);

        } catch (Exception e) {
            LOGGER.error("Encryption failed", e);
            // The exception is thrown again so the pipeline fails the write, which the sender's
            // future listener then reports.
            throw e;
        }
    }
    
    @Override
    public void exceptionCaught(@NotNull ChannelHandlerContext ctx, Throwable cause) {
        LOGGER.error("Encryption handler exception", cause);
        // Close the channel on any exception - the connection cannot be used safely
        ctx.close();
    }
}
