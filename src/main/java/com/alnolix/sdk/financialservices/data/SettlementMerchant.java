/*
 * Immutable per-merchant level of a settlement result: a merchant id and the acquirers under it,
 * each a SettlementAcquirer. SettlementResult lists these, one per merchant processed.
 */
package com.alnolix.sdk.financialservices.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.auto.value.AutoValue;

import java.util.List;

/**
 * Defines merchant information
 */
@AutoValue
public abstract class SettlementMerchant implements Parcelable {

    /**
     * Merchant Id
     */
    public abstract String getMerchantId();

    /**
     * List of acquirers handled by this merchant
     */
    public abstract List<SettlementAcquirer> getAcquirers();

    /**
     * Parceling in both directions is forwarded to Bundle_SettlementMerchant.CREATOR.
     */
    public static final Creator<SettlementMerchant> CREATOR = new Creator<SettlementMerchant>() {
        @Override
        public SettlementMerchant createFromParcel(Parcel in) {
            return Bundle_SettlementMerchant.CREATOR.createFromParcel(in);
        }

        @Override
        public SettlementMerchant[] newArray(int size) {
            return Bundle_SettlementMerchant.CREATOR.newArray(size);
        }
    };


    static Builder builder() {
        return new Bundle_SettlementMerchant.Builder();
    }

    @AutoValue.Builder
    public static abstract class Builder {
        abstract Builder setMerchantId(String value);

        abstract Builder setAcquirers(List<SettlementAcquirer> value);

        abstract SettlementMerchant build();
    }

    /**
     * Full form, setting both the merchant id and the acquirer list.
     */
    public static SettlementMerchant create(String merchantId, List<SettlementAcquirer> acquirers) {
        return builder()
                .setMerchantId(merchantId)
                .setAcquirers(acquirers)
                .build();
    }

    /**
     * Sets only the merchant id; the acquirers property is never given a value on this path.
     */
    public static SettlementMerchant create(String merchantId) {
        return builder()
                .setMerchantId(merchantId)
                .build();
    }

    /**
     * Calls build with no property set at all, so neither the merchant id nor the acquirer list is
     * supplied.
     */
    public static SettlementMerchant create() {
        return builder()
                .build();
    }
}
