package com.prilevio.lib.fivopay.internal.limits;

import java.math.BigDecimal;

/**
 * Offline payments of one consumer since its last online payment.
 */
public class TransactionTotals {

    private BigDecimal totalAmount = BigDecimal.ZERO;
    private int totalCount;

    /** Counts one more offline payment of amount. */
    public void add(BigDecimal amount) {
        // A null amount throws here before totalCount is incremented, so the count and the total
        // stay in step.
        totalAmount = totalAmount.add(amount);
        totalCount++;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
