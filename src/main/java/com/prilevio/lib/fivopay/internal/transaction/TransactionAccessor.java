package com.prilevio.lib.fivopay.internal.transaction;

import com.prilevio.lib.fivopay.FivoPayConfig;
import com.prilevio.lib.fivopay.internal.terminal.PosTerminal;

/**
 * Reads the registered POS from the preferences.
 */
public final class TransactionAccessor {

    private TransactionAccessor() {
    }

    /** The registered POS, or null. */
    public static PosTerminal getPaymentInfo(FivoPayConfig config) {
        // config.preferences must be non-null. A null POS makes both lookups below return null.
        return config.preferences.getPos();
    }

    /** The POS uuid: its id in requests and signatures. */
    public static String getTransactionId(FivoPayConfig config) {
        PosTerminal pos = getPaymentInfo(config);
        return pos != null ? pos.getUuid() : null;
    }

    /** The POS shared key (hex), the key of the request signatures. */
    public static String getDisplayName(FivoPayConfig config) {
        PosTerminal pos = getPaymentInfo(config);
        return pos != null ? pos.getSharedKey() : null;
    }
}
