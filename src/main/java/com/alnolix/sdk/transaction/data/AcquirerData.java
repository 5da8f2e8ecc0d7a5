package com.alnolix.sdk.transaction.data;

import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.auto.value.AutoValue;

/**
 * This value object gives details on acquirer configuration parameter.
 */
@AutoValue
public abstract class AcquirerData implements Parcelable {

    /** Gets the acquirer identifier. */
    @NonNull
    public abstract String getAcquirerId();

    /** Gets the acquirer name. */
    @NonNull
    public abstract String getAcquirerName();

    /** Gets the merchant identifier. */
    @NonNull
    public abstract String getAcquirerMerchantId();

    /** Gets the Terminal ID that intervenes in an online payment process. */
    @NonNull
    public abstract String getAcquirerTerminalId();

    @AutoValue.Builder
    public abstract static class Builder {

        /**
         * Sets the acquirer identifier.
         * @param acquirerId Acquirer identifier.
         * @return Builder object.
         */
        abstract Builder setAcquirerId(@NonNull String acquirerId);

        /**
         * Sets the acquirer name.
         * @param acquirerName Acquirer name.
         * @return Builder object.
         */
        abstract Builder setAcquirerName(@NonNull String acquirerName);

        /**
         * Sets the merchant identifier.
         * @param acquirerMerchantId Merchant identifier.
         * @return Builder object.
         */
        abstract Builder setAcquirerMerchantId(@NonNull String acquirerMerchantId);

        /**
         * Sets the Terminal ID that intervenes in an online payment process to authenticate the
         * payment terminal.
         * @param acquirerTerminalId Terminal ID.
         * @return Builder object.
         */
        abstract Builder setAcquirerTerminalId(@NonNull String acquirerTerminalId);

        /**
         * Builds a {@code AcquirerData} object with set values.
         * @return Acquirer data object.
         */
        @NonNull
        abstract AcquirerData build();
    }

    /**
     * Creates a new {@code AcquirerData}.
     *
     * @param acquirerId           The acquirer ID.
     * @param acquirerName         The acquirer name.
     * @param acquirerMerchantId The acquirer merchant ID.
     * @param acquirerTerminalId   The acquirer terminal ID.
     * @return An {@code AcquirerData}.
     */
    public static AcquirerData create(@NonNull String acquirerId, @NonNull String acquirerName,
                                      @NonNull String acquirerMerchantId, @NonNull String acquirerTerminalId) {
        return builder()
                .setAcquirerId(acquirerId)
                .setAcquirerName(acquirerName)
                .setAcquirerMerchantId(acquirerMerchantId)
                .setAcquirerTerminalId(acquirerTerminalId)
                .build();
    }

    /**
     * Creates an {@code AcquirerData} with the provided {@code String} to initialize acquirer id
     * and acquirer name, and set the empty {@code String} to the acquirerMerchantId and
     * acquirerTerminalId.
     *
     * @param acquirerId   The acquirer identifier.
     * @param acquirerName The acquirer name.
     * @return An {@code AcquirerData}.
     */
    public static AcquirerData create(@NonNull String acquirerId, @NonNull String acquirerName) {
        // The merchant ID and terminal ID are set to empty strings rather than left unset, because
        // the generated builder needs every non-null field to have a value.
        return builder()
                .setAcquirerId(acquirerId)
                .setAcquirerName(acquirerName)
                .setAcquirerMerchantId("")
                .setAcquirerTerminalId("")
                .build();
    }

    /**
     * Creates an {@code AcquirerData} with the empty {@code String}.
     *
     * @return An {@code AcquirerData}.
     */
    public static AcquirerData create() {
        // All four fields are set to empty strings, so the object still satisfies the @NonNull
        // getters when no acquirer details are known.
        return builder().setAcquirerId("").setAcquirerName("").setAcquirerMerchantId("").setAcquirerTerminalId("")
                .build();
    }

    /**
     * Initialises the builder for {@code AcquirerData}.
     * @return Builder.
     */
    public static Builder builder() {
        // The concrete builder is generated into Bundle_AcquirerData, so any rename of this class
        // has to match the generated name.
        return new Bundle_AcquirerData.Builder();
    }
}
