/*
 * Plain result holder for an online payment: transaction and consumer ids, a currency code and two
 * BigDecimal amounts, each with a getter and setter and no checks.
 */
package com.prilevio.lib.fivopay.bo;

import java.math.BigDecimal;

/**
 * Résultat d'un paiement validé en ligne.
 */
public final class OnlineData {

    private String transactionId;
    private String consumerId;
    /**
     * Raw code string; it is not checked against SupportedCurrency here.
     */
    private String currency;
    /**
     * Nothing here requires finalAmount to equal or stay below initialAmount, or both amounts to
     * share one scale.
     */
    private BigDecimal initialAmount;
    private BigDecimal finalAmount;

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

    public BigDecimal getInitialAmount() {
        return initialAmount;
    }

    public void setInitialAmount(BigDecimal initialAmount) {
        this.initialAmount = initialAmount;
    }

    public BigDecimal getFinalAmount() {
        return finalAmount;
    }

    public void setFinalAmount(BigDecimal finalAmount) {
        this.finalAmount = finalAmount;
    }
}
