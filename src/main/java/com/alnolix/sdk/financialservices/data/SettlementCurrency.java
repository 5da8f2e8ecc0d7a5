/*
 * Immutable leaf of the settlement tree giving the settlement state of one currency under one
 * acquirer. It carries the numeric currency code, a ReconciliationStatus, the settlement date as a
 * plain String, the previous and current Session, and a Reconciliation of local against host
 * balances. SettlementAcquirer lists one of these per currency.
 */
package com.alnolix.sdk.financialservices.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.auto.value.AutoValue;

/**
 * Describes a settlement Status item
 */
@AutoValue
public abstract class SettlementCurrency implements Parcelable {

    /**
     * Numeric currency code
     */
    public abstract int getCurrencyCode();

    /**
     * Status of Settlement
     */
    public abstract ReconciliationStatus getStatus();

    /**
     * Settlement Date
     */
    public abstract String getSettlementDate();

    /**
     * Previous Session
     */
    public abstract Session getPreviousSession();

    /**
     * Current Session
     */
    public abstract Session getCurrentSession();

    /**
     * Reconciliation Details
     */
    public abstract Reconciliation getReconciliation();

    /**
     * Parceling in both directions is forwarded to Bundle_SettlementCurrency.CREATOR; the nested
     * Session and Reconciliation values are Parcelable too.
     */
    public static final Creator<SettlementCurrency> CREATOR = new Creator<SettlementCurrency>() {
        @Override
        public SettlementCurrency createFromParcel(Parcel in) {
            return Bundle_SettlementCurrency.CREATOR.createFromParcel(in);
        }

        @Override
        public SettlementCurrency[] newArray(int size) {
            return Bundle_SettlementCurrency.CREATOR.newArray(size);
        }
    };


    /**
     * Package-private, so code outside this package builds instances only through create.
     */
    static Builder builder() {
        return new Bundle_SettlementCurrency.Builder();
    }

    @AutoValue.Builder
    public static abstract class Builder {
        abstract Builder setCurrencyCode(int value);

        abstract Builder setStatus(ReconciliationStatus value);

        abstract Builder setSettlementDate(String value);

        abstract Builder setPreviousSession(Session value);

        abstract Builder setCurrentSession(Session value);

        abstract Builder setReconciliation(Reconciliation value);

        abstract SettlementCurrency build();
    }

    /**
     * Parameter order differs from the getter order: settlementDate comes second and status third,
     * so callers of create must follow this order even though the builder setters are named. The
     * currency code is an int, so unlike every other property here it cannot be null.
     */
    public static SettlementCurrency create(int currencyCode, String settlementDate,
                                            ReconciliationStatus status,
                                            Session previousSession, Session currentSession,
                                            Reconciliation reconciliation) {
        return builder()
                .setCurrencyCode(currencyCode)
                .setSettlementDate(settlementDate)
                .setStatus(status)
                .setPreviousSession(previousSession)
                .setCurrentSession(currentSession)
                .setReconciliation(reconciliation)
                .build();
    }
}
