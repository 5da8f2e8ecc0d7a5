package com.prilevio.lib.fivopay.internal.payment;

/**
 * Status of a bill; only VALIDATED and REFUSED are final.
 */
public enum PaymentStatus {
    /**
     * The only non-final value: a bill in it may still change.
     */
    PENDING,
    VALIDATED,
    REFUSED
}
