package com.alnolix.sdk.transaction.data;

import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.auto.value.AutoValue;

import java.util.List;

/**
 * Retrieve the list of available acquirers.
 */
@AutoValue
public abstract class AcquirerResponseData implements Parcelable {

    /**
     * List containing all configured acquirers.
     */
    @NonNull
    public abstract List<AcquirerData> getAcquirers();

    /**
     * Merchant identifier
     */
    @NonNull
    public abstract String getMerchantId();

    /**
     * Acquirer Configuration Builder.
     */
    @AutoValue.Builder
    public abstract static class Builder {

        /**
         * Sets acquirers data list.
         *
         * @param acquirers list of {@link AcquirerData}.
         *
         * @return builder.
         */
        abstract Builder setAcquirers(@NonNull List<AcquirerData> acquirers);

        /**
         * Sets merchant identifier.
         *
         * @param merchantId merchant id.
         *
         * @return builder.
         */
        abstract Builder setMerchantId(@NonNull String merchantId);

        /**
         * Builds an {@code AcquirerResponseData} data.
         * @return An {@code AcquirerResponseData}.
         */
        @NonNull
        abstract AcquirerResponseData build();
    }

    /**
     * Create a new {@code AcquirerResponseData}.
     *
     * @param acquirers  the list of acquirers.
     * @param merchantId the merchant identifier.
     *
     * @return An {@code AcquirerResponseData}.
     */
    public static AcquirerResponseData create(List<AcquirerData> acquirers, String merchantId) {
        // Both arguments are passed straight to @NonNull setters, so a null list or a null
        // merchant ID is not accepted here even though the parameters are not annotated.
        return builder()
                .setAcquirers(acquirers)
                .setMerchantId(merchantId)
                .build();
    }

    /**
     * Initialises the builder for {@code AcquirerResponseData}.
     *
     * @return Builder.
     */
    static Builder builder() {
        // This method is package-private, so instances are built outside this package only through
        // create().
        return new Bundle_AcquirerResponseData.Builder();
    }
}
