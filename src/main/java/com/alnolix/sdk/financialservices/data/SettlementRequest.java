/*
 * Immutable acknowledgement returned by IFinancialServices.settlementSendRequest: whether the
 * terminal accepted the request, and an error code for a refusal. The settlement itself completes
 * later and is reported through ISettlementDoneListener.
 */
package com.alnolix.sdk.financialservices.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class SettlementRequest implements Parcelable {

    /**
     * Public, yet the setters are package-private, so code outside this package builds instances
     * only through create.
     */
    public static Builder builder() {
        return new Bundle_SettlementRequest.Builder();
    }

    /**
     * Informs if the request was accepted by the client or no
     */
    public abstract boolean isRequestAccepted();

    /**
     * Refers to the error code, if the request is refused
     */
    public abstract long getError();

    /**
     * Parceling in both directions is forwarded to Bundle_SettlementRequest.CREATOR.
     */
    public static final Creator<SettlementRequest> CREATOR = new Creator<SettlementRequest>() {
        @Override
        public SettlementRequest createFromParcel(Parcel in) {
            return Bundle_SettlementRequest.CREATOR.createFromParcel(in);
        }

        @Override
        public SettlementRequest[] newArray(int size) {
            return Bundle_SettlementRequest.CREATOR.newArray(size);
        }
    };

    /**
     * Both properties are primitives, so neither can be null.
     */
    public static SettlementRequest create(boolean isRequestAccepted, long error) {
        return builder()
                .setIsRequestAccepted(isRequestAccepted)
                .setError(error)
                .build();
    }

    @AutoValue.Builder
    public static abstract class Builder {
        abstract Builder setIsRequestAccepted(boolean value);

        abstract Builder setError(long value);

        abstract SettlementRequest build();
    }
}
