/*
 * Immutable record of the credit and debit totals for a group of transactions, as BigDecimal
 * amounts and Long counts, passed between processes as a Parcelable. Session, Scheme and
 * Reconciliation each embed Balance instances, so it is the leaf of the settlement result tree
 * built under SettlementResult.
 */
package com.alnolix.sdk.financialservices.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.auto.value.AutoValue;

import java.math.BigDecimal;

@AutoValue
public abstract class Balance implements Parcelable {

    /**
     * Credit Amount
     */
    public abstract BigDecimal getCreditAmount();

    /**
     * Debit Amount
     */
    public abstract BigDecimal getDebitAmount();

    /**
     * Credit TransactionCount
     */
    public abstract Long getCreditTransactionCount();

    /**
     * Debit TransactionCount
     */
    public abstract Long getDebitTransactionCount();

    /**
     * Android unmarshals a Parcelable through a public static field named CREATOR; both methods
     * here forward to Bundle_Balance.CREATOR, so the parcel layout is defined there.
     */
    public static final Creator<Balance> CREATOR = new Creator<Balance>() {
        @Override
        public Balance createFromParcel(Parcel in) {
            return Bundle_Balance.CREATOR.createFromParcel(in);
        }

        @Override
        public Balance[] newArray(int size) {
            return Bundle_Balance.CREATOR.newArray(size);
        }
    };

    /**
     * Package-private, so code outside this package builds instances only through create.
     */
    static Builder builder() {
        return new Bundle_Balance.Builder();
    }

    @AutoValue.Builder
    public static abstract class Builder {
        abstract Builder setCreditAmount(BigDecimal value);

        abstract Builder setDebitAmount(BigDecimal value);

        abstract Builder setCreditTransactionCount(Long value);

        abstract Builder setDebitTransactionCount(Long value);

        abstract Balance build();
    }

    /**
     * Sets all four properties in one call, in the same order as the getters: credit amount, debit
     * amount, credit count, debit count.
     */
    public static Balance create(BigDecimal creditAmount, BigDecimal debitAmount,
                                 Long creditTransactionCount, Long debitTransactionCount) {
        return builder()
                .setCreditAmount(creditAmount)
                .setDebitAmount(debitAmount)
                .setCreditTransactionCount(creditTransactionCount)
                .setDebitTransactionCount(debitTransactionCount)
                .build();
    }
}
