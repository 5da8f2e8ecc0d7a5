/*
 * Holds the result of an online goodwill gesture. GoodwillGestureMapper fills it from a payment
 * record, taking the consumer id from the record's creditor.
 */
package com.prilevio.lib.fivopay.bo;

import java.math.BigDecimal;

/**
 * Résultat d'un geste commercial validé en ligne.
 */
public final class OnlineGoodwillGestureData {

    private String transactionId;
    private String consumerId;
    private String currency;
    /**
     * A decimal amount such as 5.10 for EUR, not minor units.
     */
    private BigDecimal amount;

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getConsumerId() {
        return consumerId;
    }

    public void setConsumerId(String consumerId) {
        this.consumerId = consumerId;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }
}
