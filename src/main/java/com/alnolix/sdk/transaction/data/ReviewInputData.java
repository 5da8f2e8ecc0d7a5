package com.alnolix.sdk.transaction.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;

/**
 * Helper class used to return transactions in the batch.
 */
@AutoValue
public abstract class ReviewInputData implements Parcelable {
    /**
     * This public CREATOR forwards to the generated Bundle_ReviewInputData.
     */
    public static final Creator<ReviewInputData> CREATOR = new Creator<ReviewInputData>() {
        @Override
        public ReviewInputData createFromParcel(Parcel parcel) {
            return Bundle_ReviewInputData.CREATOR.createFromParcel(parcel);
        }

        @Override
        public ReviewInputData[] newArray(int i) {
            return Bundle_ReviewInputData.CREATOR.newArray(i);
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
     * Creates a new {@code ReviewInputData} with the provided transaction ID.
     *
     * @param transactionId The transaction ID.
     *
     * @return An {@link ReviewInputData}.
     */
    public static ReviewInputData create(@Nullable String transactionId) {
        // A null transaction ID is allowed here, because the getter is @Nullable.
        return builder()
                .setTransactionId(transactionId)
                .build();
    }

    /**
     * Initialises the builder for {@link ReviewInputData}.
     * @return Builder.
     */
    public static Builder builder() {
        return new Bundle_ReviewInputData.Builder();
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
         * Builds a <code>ReviewInputData</code> object with set values.
         * @return ReviewInputData object.
         */
        @NonNull
        ReviewInputData build();
    }
}
