/*
 * Immutable per-acquirer level of a settlement result: an acquirer id plus one SettlementCurrency
 * entry per currency it handles. SettlementMerchant holds a list of these, so a result reads
 * merchant, then acquirer, then currency.
 */
package com.alnolix.sdk.financialservices.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.auto.value.AutoValue;

import java.util.List;

/**
 * Defines acquirer information
 */
@AutoValue
public abstract class SettlementAcquirer implements Parcelable {

    /**
     * Acquirer Id
     */
    public abstract String getAcquirerId();

    /**
     * List of Currencies handled by this acquirer
     */
    public abstract List<SettlementCurrency> getCurrencies();

    /**
     * Parceling in both directions is forwarded to Bundle_SettlementAcquirer.CREATOR, including
     * the nested currency list.
     */
    public static final Creator<SettlementAcquirer> CREATOR = new Creator<SettlementAcquirer>() {
        @Override
        public SettlementAcquirer createFromParcel(Parcel in) {
            return Bundle_SettlementAcquirer.CREATOR.createFromParcel(in);
        }

        @Override
        public SettlementAcquirer[] newArray(int size) {
            return Bundle_SettlementAcquirer.CREATOR.newArray(size);
        }
    };


    /**
     * Package-private, so create is the public entry point.
     */
    static Builder builder() {
        return new Bundle_SettlementAcquirer.Builder();
    }

    @AutoValue.Builder
    public static abstract class Builder {
        abstract Builder setAcquirerId(String value);

        abstract Builder setCurrencies(List<SettlementCurrency> value);

        abstract SettlementAcquirer build();
    }

    /**
     * Builds the acquirer entry from its id and its currency list in one call.
     */
    public static SettlementAcquirer create(String acquirerId, List<SettlementCurrency> currencies) {
        return builder()
                .setAcquirerId(acquirerId)
                .setCurrencies(currencies)
                .build();
    }
}
