package com.prilevio.lib.fivopay.internal.payment;

/**
 * Kind of value that identifies a party of a payment.
 */
public enum IdentificationType {
    /**
     * Paired with an identification value in PartyIdentification.
     */
    CONSUMER_QR_CODE,
    CONSUMER_PHONE_NUMBER,
    POS_ID
}
