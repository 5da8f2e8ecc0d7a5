package com.prilevio.lib.fivopay.internal.crypto;

import com.prilevio.lib.fivopay.internal.network.ByteCodec;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.DecoderException;

/**
 * Derives the key handed to the application from the POS shared key.
 */
public final class KeyDerivation {

    private KeyDerivation() {
    }

    /**
     * HMAC-SHA256 of the POS uuid under the shared key (hex), in hex.
     */
    public static String deriveKey(String posUuid, String key)
            throws DecoderException, NoSuchAlgorithmException, InvalidKeyException {
        Mac mac = Mac.getInstance("HmacSHA256");
        // The shared key is decoded to raw bytes first. A badly formed key throws
        // DecoderException.
        mac.init(new SecretKeySpec(ByteCodec.decode(key), "HmacSHA256"));
        // The uuid is hashed as UTF-8 bytes, and a null uuid throws. The 32-byte MAC comes back as
        // 64 hex characters.
        return ByteCodec.encode(mac.doFinal(posUuid.getBytes(StandardCharsets.UTF_8)));
    }
}
