/*
 * Converts between byte arrays and hex text with Commons Codec's Hex.
 */
package com.prilevio.lib.fivopay.internal.network;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;

/**
 * Keys and MACs as hexadecimal text.
 */
public final class ByteCodec {

    private ByteCodec() {
    }

    public static byte[] decode(String hex) throws DecoderException {
        // Throws DecoderException for odd-length or non-hex input.
        return Hex.decodeHex(hex);
    }

    public static String encode(byte[] bytes) {
        // The output is lower-case hex.
        return Hex.encodeHexString(bytes);
    }
}
