/*
 * Immutable snapshot of one session: an overall Balance plus per-card-scheme Balances held as a
 * list of Scheme. SettlementCurrency keeps two of these, for the previous and the current session.
 */
package com.alnolix.sdk.financialservices.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.auto.value.AutoValue;

import java.util.List;

/**
 * Describes a Session status
 */
@AutoValue
public abstract class Session implements Parcelable {

    /**
     * Balance of this session
     */
    public abstract Balance getBalance();

    /**
     * List of Scheme of this session
     */
    public abstract List<Scheme> getListScheme();

    /**
     * Parceling in both directions is forwarded to Bundle_Session.CREATOR.
     */
    public static final Creator<Session> CREATOR = new Creator<Session>() {
        @Override
        public Session createFromParcel(Parcel in) {
            return Bundle_Session.CREATOR.createFromParcel(in);
        }

        @Override
        public Session[] newArray(int size) {
            return Bundle_Session.CREATOR.newArray(size);
        }
    };

    static Builder builder() {
        return new Bundle_Session.Builder();
    }

    @AutoValue.Builder
    public static abstract class Builder {
        abstract Builder setBalance(Balance value);

        abstract Builder setListScheme(List<Scheme> value);

        abstract Session build();
    }

    /**
     * Takes the overall Balance first and the per-scheme list second; the overall Balance is not
     * derived from the schemes here, so callers supply both.
     */
    public static Session create(Balance balance, List<Scheme> listScheme) {
        return builder()
                .setBalance(balance)
                .setListScheme(listScheme)
                .build();
    }
}
