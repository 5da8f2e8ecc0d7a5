/*
 * Write-only holder of a transaction value and type: it has two setters and no getters, and stores
 * whatever strings it is given.
 */
package com.prilevio.lib.fivopay.internal.payment;

/**
 * Reference of the transaction a regularization applies to.
 */
public class TransactionReference {

    private String transactionValue;
    private String transactionType;

    public void setTransactionValue(String transactionValue) {
        this.transactionValue = transactionValue;
    }

    public void setTransactionType(String transactionType) {
        this.transactionType = transactionType;
    }
}
