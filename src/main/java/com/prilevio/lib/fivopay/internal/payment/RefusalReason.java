package com.prilevio.lib.fivopay.internal.payment;

/**
 * Why a bill was refused.
 */
public enum RefusalReason {
    DEBTOR_CANCELLATION,
    CREDITOR_CANCELLATION,
    REGULARIZATION,
    UNKNOWN_CONSUMER,
    INSUFFICIENT_FUNDS
}
