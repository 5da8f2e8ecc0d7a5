package com.alnolix.sdk.transaction.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;

/**
 * Result of a transaction request: its status and an optional recovery ID.
 */
@AutoValue
public abstract class TransactionRequest implements Parcelable {

    /**
     * Gets the transaction status
     *
     * @return the transaction status
     */
    public abstract TransactionStatus getTransactionStatus();

    /**
     * Gets the recovery ID, which is an integer identifier of the choice made by the user to interrupt
     * a transaction.
     * Can be <code>null</code> if the transaction shouldn't be interrupted or if the user dismisses
     * the choice of interruption.
     * @return An integer identifier of the choice made by the user or {@code null}.
     */
    @Nullable
    public abstract Integer getRecoveryId();


    /**
     * @return {@code true} if the transaction status is {@code TXN_STATUS_OK}, {@code false} otherwise.
     */
    public boolean isRequestAccepted() {
        // The status is compared by reference with ==, which suits an enum constant. A null status
        // gives false.
        return this.getTransactionStatus() == TransactionStatus.TXN_STATUS_OK;
    }

    /**
     * Builder class for {@code TransactionRequest}.
     */
    @AutoValue.Builder
    public abstract static class Builder {

        /**
         * Sets transaction status.
         *
         * @param transactionStatus Transaction status.
         *
         * @return A builder.
         */
        public abstract Builder setTransactionStatus(TransactionStatus transactionStatus);

        /**
         * Sets the recovery ID.
         * @param recoveryId The recovery ID.
         * @return A builder.
         */
        public abstract Builder setRecoveryId(@Nullable Integer recoveryId);

        /**
         * Build a {@code TransactionRequest}.
         *
         * @return A {@code TransactionRequest}.
         */
        public abstract TransactionRequest build();
    }

    /**
     * Static factory method to create {@code TransactionRequest}.
     *
     * @param transactionStatus Transaction status.
     *
     * @return A {@code TransactionRequest}.
     */
    public static TransactionRequest create(TransactionStatus transactionStatus) {
        // The recovery ID is left unset here, so it stays null.
        return builder()
                .setTransactionStatus(transactionStatus)
                .build();
    }
    /**
     * Static factory method to create {@code TransactionRequest}.
     * @param transactionStatus Transaction status.
     * @param recoveryId The recovery ID.
     * @return A {@code TransactionRequest}.
     */
    public static TransactionRequest create(TransactionStatus transactionStatus, Integer recoveryId) {
        return builder()
                .setTransactionStatus(transactionStatus)
                .setRecoveryId(recoveryId)
                .build();
    }


    /**
     * Initialises the builder for {@code TransactionRequest}.
     *
     * @return A builder {@link Builder}.
     */
    public static Builder builder() {
        // The concrete builder comes from the generated Bundle_TransactionRequest class.
        return new Bundle_TransactionRequest.Builder();
    }

    /**
     * This public CREATOR forwards to the generated class for Android unparcelling.
     */
    public static final Creator<TransactionRequest> CREATOR = new Creator<TransactionRequest>() {
        @Override
        public TransactionRequest createFromParcel(Parcel parcel) {
            return Bundle_TransactionRequest.CREATOR.createFromParcel(parcel);
        }

        @Override
        public TransactionRequest[] newArray(int i) {
            return Bundle_TransactionRequest.CREATOR.newArray(i);
        }
    };

}
