package com.prilevio.lib.fivopay.internal.limits;

import com.prilevio.lib.fivopay.internal.currency.SupportedCurrency;

import java.math.BigInteger;

/**
 * Offline parameters of the POS: the most one offline payment may be, and how many payments and
 * how much in total a consumer may pay offline (amounts in minor units).
 */
public class SpendingLimits {

    private SupportedCurrency currency;
    private BigInteger maxAmount;
    /**
     * Boxed, so null means no value rather than zero.
     */
    private Integer transactionQuantity;
    private BigInteger aggregateAmount;

    /** No currency and a maximum of zero: no payment is accepted offline. */
    public static SpendingLimits createDefault() {
        SpendingLimits limits = new SpendingLimits();
        // Only maxAmount is set, so callers must handle null currency, transactionQuantity and
        // aggregateAmount on a default instance.
        limits.maxAmount = BigInteger.ZERO;
        return limits;
    }

    public SupportedCurrency getCurrency() {
        return currency;
    }

    public BigInteger getMaxAmount() {
        return maxAmount;
    }

    public Integer getTransactionQuantity() {
        return transactionQuantity;
    }

    public BigInteger getAggregateAmount() {
        return aggregateAmount;
    }
}
