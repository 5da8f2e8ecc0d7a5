/*
 * Immutable Balance for one card scheme, keyed by its scheme id string; a Session holds a list of
 * these alongside its own overall Balance.
 */
package com.alnolix.sdk.financialservices.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class Scheme implements Parcelable {

    /**
     * Scheme Id
     */
    public abstract String getCardSchemeId();

    /**
     * Balance attached to this scheme
     */
    public abstract Balance getBalance();

    /**
     * Parceling in both directions is forwarded to Bundle_Scheme.CREATOR.
     */
    public static final Creator<Scheme> CREATOR = new Creator<Scheme>() {
        @Override
        public Scheme createFromParcel(Parcel in) {
            return Bundle_Scheme.CREATOR.createFromParcel(in);
        }

        @Override
        public Scheme[] newArray(int size) {
            return Bundle_Scheme.CREATOR.newArray(size);
        }
    };

    static Builder builder() {
        return new Bundle_Scheme.Builder();
    }

    @AutoValue.Builder
    public static abstract class Builder {
        abstract Builder setCardSchemeId(String value);

        abstract Builder setBalance(Balance value);

        abstract Scheme build();
    }

    /**
     * The only public way to build an instance because builder() and its setters are
     * package-private; nothing here checks the scheme id.
     */
    public static Scheme create(String cardSchemeId, Balance balance) {
        return builder()
                .setCardSchemeId(cardSchemeId)
                .setBalance(balance)
                .build();
    }
}
