/*
 * Write-only description of a transfer: each field has a setter and no getter, and each setter
 * stores its argument unchecked. The POS is the debtor and the consumer is the creditor.
 */
package com.prilevio.lib.fivopay.internal.payment;

import java.math.BigInteger;
import java.util.HashMap;

/**
 * Transfer from the POS to a consumer (goodwill gesture); the amount is in minor units.
 */
public class Transfer {

    private PartyIdentification debtor;
    private PartyIdentification creditor;
    private String currency;
    private BigInteger amount;
    /**
     * Reason for the adjustment, kept as the AdjustmentReason value given.
     */
    private AdjustmentReason reason;
    private String shopReference;
    /**
     * The setter keeps the caller's map reference, so entries added to that map afterwards are
     * also held here.
     */
    private HashMap<String, String> additionalData;

    public void setDebtor(PartyIdentification debtor) {
        this.debtor = debtor;
    }

    public void setCreditor(PartyIdentification creditor) {
        this.creditor = creditor;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setAmount(BigInteger amount) {
        this.amount = amount;
    }

    public void setReason(AdjustmentReason reason) {
        this.reason = reason;
    }

    public void setShopReference(String shopReference) {
        this.shopReference = shopReference;
    }

    public void setAdditionalData(HashMap<String, String> additionalData) {
        this.additionalData = additionalData;
    }
}
