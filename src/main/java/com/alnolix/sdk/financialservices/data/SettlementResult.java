/*
 * Immutable root of the settlement result tree: an error indicator plus one SettlementMerchant per
 * merchant processed, each expanding into acquirers, currencies, sessions and balances.
 */
package com.alnolix.sdk.financialservices.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.auto.value.AutoValue;

import java.util.List;

@AutoValue
public abstract class SettlementResult implements Parcelable {

    /**
     * Indicate if an error have been encountered while processing settlement.
     */
    public abstract Long getError();

    /**
     * Settlement status for each merchant processed
     */
    public abstract List<SettlementMerchant> getMerchants();

    /**
     * Parceling in both directions is forwarded to Bundle_SettlementResult.CREATOR, including the
     * whole nested merchant tree.
     */
    public static final Creator<SettlementResult> CREATOR = new Creator<SettlementResult>() {
        @Override
        public SettlementResult createFromParcel(Parcel in) {
            return Bundle_SettlementResult.CREATOR.createFromParcel(in);
        }

        @Override
        public SettlementResult[] newArray(int size) {
            return Bundle_SettlementResult.CREATOR.newArray(size);
        }
    };


    /**
     * Package-private, so code outside this package builds instances only through create.
     */
    static Builder builder() {
        return new Bundle_SettlementResult.Builder();
    }

    @AutoValue.Builder
    public static abstract class Builder {
        abstract Builder setError(Long value);

        abstract Builder setMerchants(List<SettlementMerchant> value);

        abstract SettlementResult build();
    }

    /**
     * Full form, setting both the error and the merchant list.
     */
    public static SettlementResult create(Long error, List<SettlementMerchant> merchants) {
        return builder()
                .setError(error)
                .setMerchants(merchants)
                .build();
    }

    /**
     * Sets only the error; merchants is never given a value on this path. The error is a boxed
     * Long here, unlike the primitive long in SettlementRequest.
     */
    public static SettlementResult create(Long error) {
        return builder()
                .setError(error)
                .build();
    }
}
