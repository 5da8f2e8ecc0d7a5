/*
 * Immutable pair of balances, one from the local session and one from the host, so a
 * SettlementCurrency can show both side by side. No comparison is made here; a caller spotting,
 * for example, equal credit counts but different debit amounts must compare the two Balance values
 * itself.
 */
package com.alnolix.sdk.financialservices.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.auto.value.AutoValue;

/**
 * Describes a reconciliation Status between 2 balances
 */
@AutoValue
public abstract class Reconciliation implements Parcelable {

    /**
     * Balance of the local session amount
     */
    public abstract Balance getLocalBalance();

    /**
     * Balance of the host session amount
     */
    public abstract Balance getHostBalance();

    /**
     * Parceling is forwarded to Bundle_Reconciliation.CREATOR; each nested Balance is Parcelable
     * too.
     */
    public static final Creator<Reconciliation> CREATOR = new Creator<Reconciliation>() {
        @Override
        public Reconciliation createFromParcel(Parcel in) {
            return Bundle_Reconciliation.CREATOR.createFromParcel(in);
        }

        @Override
        public Reconciliation[] newArray(int size) {
            return Bundle_Reconciliation.CREATOR.newArray(size);
        }
    };


    static Builder builder() {
        return new Bundle_Reconciliation.Builder();
    }

    @AutoValue.Builder
    public static abstract class Builder {
        abstract Builder setLocalBalance(Balance value);

        abstract Builder setHostBalance(Balance value);

        abstract Reconciliation build();
    }

    /**
     * Argument order matters: the first Balance becomes the local side, the second the host side.
     */
    public static Reconciliation create(Balance localBalance, Balance hostBalance) {
        return builder()
                .setLocalBalance(localBalance)
                .setHostBalance(hostBalance)
                .build();
    }
}
