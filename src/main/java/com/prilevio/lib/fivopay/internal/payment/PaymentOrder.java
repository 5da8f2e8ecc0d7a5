/*
 * Mutable bean describing a payment requested from a consumer. Callers fill it through setters,
 * and the getters return exactly what was set, with no validation, copying or defaults. Every
 * field stays null until its setter is called.
 */
package com.prilevio.lib.fivopay.internal.payment;

import java.math.BigInteger;
import java.util.HashMap;

/**
 * Payment asked of a consumer; the amount is in minor units of the currency.
 */
public class PaymentOrder {

    /**
     * Identifier of the order, supplied by the caller rather than generated here.
     */
    private String uuid;
    /**
     * The setter keeps the caller's map itself, so later changes to that map show through
     * getAdditionalData.
     */
    private HashMap<String, String> additionalData;
    private BigInteger amount;
    /**
     * Creditor and debtor are independent references, and the class does not check that they
     * differ or that either is set.
     */
    private PartyIdentification creditor;
    private PartyIdentification debtor;
    private String currency;
    /**
     * Two separate shop identifiers: the shop's own reference and its order reference, both stored
     * as given.
     */
    private String shopReference;
    private String shopOrderReference;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public HashMap<String, String> getAdditionalData() {
        return additionalData;
    }

    public void setAdditionalData(HashMap<String, String> additionalData) {
        this.additionalData = additionalData;
    }

    public BigInteger getAmount() {
        return amount;
    }

    public void setAmount(BigInteger amount) {
        this.amount = amount;
    }

    public PartyIdentification getCreditor() {
        return creditor;
    }

    public void setCreditor(PartyIdentification creditor) {
        this.creditor = creditor;
    }

    public PartyIdentification getDebtor() {
        return debtor;
    }

    public void setDebtor(PartyIdentification debtor) {
        this.debtor = debtor;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getShopReference() {
        return shopReference;
    }

    public void setShopReference(String shopReference) {
        this.shopReference = shopReference;
    }

    public String getShopOrderReference() {
        return shopOrderReference;
    }

    public void setShopOrderReference(String shopOrderReference) {
        this.shopOrderReference = shopOrderReference;
    }
}
