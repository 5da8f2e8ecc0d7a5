package com.prilevio.lib.fivopay.internal.network;

import com.prilevio.lib.fivopay.bo.ConsumerID;

/**
 * How the consumer of a goodwill gesture is identified by the code scanned.
 */
public final class PaymentModeResolver {

    private PaymentModeResolver() {
    }

    /** QR_CODE for a consumer QR code, null for anything else. */
    public static ConsumerID.Type resolveMode(String code) {
        // Any text the parser accepts counts, including a bare id of digits with no amount.
        return QrCodeParser.parse(code) != null ? ConsumerID.Type.QR_CODE : null;
    }
}
