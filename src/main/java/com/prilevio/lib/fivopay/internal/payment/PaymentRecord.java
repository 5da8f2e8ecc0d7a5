package com.prilevio.lib.fivopay.internal.payment;

/**
 * Debtor bill: a payment seen from the side that pays (the POS, for a goodwill gesture).
 */
public class PaymentRecord extends Payment {

    /**
     * May be null. GoodwillGestureMapper checks it before reading.
     */
    private PartyIdentification creditor;

    public PartyIdentification getCreditor() {
        return creditor;
    }
}
