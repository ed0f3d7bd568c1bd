package com.cyvovia.bflib.cloud.encryption;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

import org.jetbrains.annotations.NotNull;

/**
 * AES-GCM helpers shared by the encryption and decryption handlers: a 12-byte IV and a 16-byte tag.
 */
public final class EncryptionUtils {

    /**
     * 128 bits gives the 16-byte authentication tag.
     */
    private static final int GCM_TAG_LENGTH_BITS = 128;

    private EncryptionUtils() {
    }

    public static @NotNull Cipher createAESGCMCipherInstance() throws GeneralSecurityException {
        // GCM needs no padding, so the ciphertext is the plaintext's length plus the tag.
        return Cipher.getInstance("AES/GCM/NoPadding");
    }

    /**
     * Under one key an IV must never repeat, which IVCounter ensures for each side.
     */
    public static void initAESGCMCipher(@NotNull Cipher cipher, int mode, @NotNull SecretKey secretKey, byte @NotNull [] iv) throws GeneralSecurityException {
        cipher.init(mode, secretKey, new GCMParameterSpec(GCM_TAG_LENGTH_BITS, iv));
    }

    /**
     * Makes each outgoing IV: this side's 4-byte prefix, then an 8-byte counter that starts at 1
     * and rises by one per IV, as the peer's AESDecryptionHandler checks.
     */
    public static final class IVCounter {

        private final int prefix;
        /**
         * Starts at 0, so the first IV carries counter 1.
         */
        private long counter = 0;

        public IVCounter(boolean isServer) {
            // The peer's decoder expects the other side's prefix, see AESDecryptionHandler.
            this.prefix = isServer ? 1129074260 : 1397904978;
        }

        public byte @NotNull [] nextIV() {
            // 4 prefix bytes plus 8 counter bytes make the 12-byte IV. The first IV ends in seven
            // zero bytes and then 01.
            return ByteBuffer.allocate(12).putInt(this.prefix).putLong(++this.counter).array();
        }
    }
}
