package com.alnolix.sdk.transaction.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;

/**
 * Helper class used to reprint the receipt of a previous transaction.
 */
@Deprecated
@AutoValue
public abstract class ReprintInputData implements Parcelable {
    /**
     * This public CREATOR forwards to the generated Bundle_ReprintInputData.
     */
    public static final Creator<ReprintInputData> CREATOR =
        new Creator<ReprintInputData>() {
            @Override
            public ReprintInputData createFromParcel(Parcel parcel) {
                return Bundle_ReprintInputData.CREATOR.createFromParcel(parcel);
            }

            @Override
            public ReprintInputData[] newArray(int i) {
                return Bundle_ReprintInputData.CREATOR.newArray(i);
            }
        };

    /**
     * Returns the identifier for transaction as a {@code String}.
     *
     * @return A {@code String}.
     */
    @Nullable
    public abstract String getTransactionId();

    /**
     * Creates a new {@code ReprintInputData} with the provided transaction ID.
     *
     * @param transactionId The transaction ID.
     *
     * @return An {@link ReprintInputData}.
     */
    public static ReprintInputData create(@Nullable String transactionId) {
        // A null transaction ID is allowed here, because the getter is @Nullable.
        return builder()
                .setTransactionId(transactionId)
                .build();
    }

    /**
     * Initialises the builder for {@link ReprintInputData}.
     * @return Builder.
     */
    public static Builder builder() {
        return new Bundle_ReprintInputData.Builder();
    }

    /**
     * An interface is used as the builder, and the generated class implements it.
     */
    public interface Builder {

        /**
         * Sets the transaction ID.
         * @param transactionId the transaction ID.
         * @return Builder object
         */
        Builder setTransactionId(String transactionId);


        /**
         * Builds a {@code ReprintInputData} object with set values.
         * @return ReprintInputData object.
         */
        @NonNull
        ReprintInputData build();
    }
}
