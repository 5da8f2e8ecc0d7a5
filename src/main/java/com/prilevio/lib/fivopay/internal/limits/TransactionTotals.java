package com.prilevio.lib.fivopay.internal.limits;

import java.math.BigDecimal;

/**
 * Offline payments of one consumer since its last online payment.
 */
public class TransactionTotals {

    private BigDecimal totalAmount;
    private int totalCount;

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
