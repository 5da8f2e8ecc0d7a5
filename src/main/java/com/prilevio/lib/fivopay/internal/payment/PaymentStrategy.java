package com.prilevio.lib.fivopay.internal.payment;

/**
 * How a payment is funded.
 */
public class PaymentStrategy {

    /**
     * Write-only here: it is set but never read in this class.
     */
    private String strategy;

    public void setStrategy(String strategy) {
        this.strategy = strategy;
    }
}
