package com.prilevio.lib.fivopay.internal.payment;

/**
 * Why money is transferred back to a consumer.
 */
public enum AdjustmentReason {
    /**
     * The only value. Transfer.setReason takes it.
     */
    GOODWILL_GESTURE
}
