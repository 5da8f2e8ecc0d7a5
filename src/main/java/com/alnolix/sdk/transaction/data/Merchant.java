package com.alnolix.sdk.transaction.data;

import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.auto.value.AutoValue;

/**
 * Value object containing merchant details.
 */
@AutoValue
public abstract class Merchant implements Parcelable {

    /**
     * Gets merchant name.
     * @return The merchant name
     */
    @NonNull
    public abstract String getMerchantName();

    /**
     * Gets The Payment Service Provider Merchant ID.
     * @return The merchant identifier
     */
    @NonNull
    public abstract String getMerchantId();

    /**
     * Gets the merchant company name.
     * @return The merchant company name
     */
    @NonNull
    public abstract String getMerchantCompanyName();

    /**
     * Gets the merchant address.
     * @return The address
     */
    @NonNull
    public abstract String getAddress1();

    /**
     * Gets the merchant address line 2.
     * @return The address line 2
     */
    @NonNull
    public abstract String getAddress2();

    /**
     * Class Builder.
     */
    @AutoValue.Builder
    public abstract static class Builder {

        /**
         * Sets merchant name.
         * @param merchantName Merchant name.
         * @return Builder.
         */
        abstract Builder setMerchantName(@NonNull String merchantName);

        /**
         * Sets The Payment Service Provider Merchant ID.
         * @param merchantId Merchant identifier.
         * @return Builder.
         */
        abstract Builder setMerchantId(@NonNull String merchantId);

        /**
         * Sets the merchant company name.
         * @param merchantCompanyName Merchant company name.
         * @return Builder.
         */
        abstract Builder setMerchantCompanyName(@NonNull String merchantCompanyName);

        /**
         * Sets the merchant address.
         * @param address1 The address.
         * @return Builder.
         */
        abstract Builder setAddress1(@NonNull String address1);

        /**
         * Sets the merchant address line 2.
         * @param address2 The address line 2
         * @return Builder.
         */
        abstract Builder setAddress2(@NonNull String address2);


        /**
         * Builds a {@code Merchant}.
         * @return A {@code Merchant}.
         */
        @NonNull
        abstract Merchant build();
    }

    /**
     * Creates a new {@code Merchant}.
     *
     * @param address1            The address.
     * @param address2            The address line 2.
     * @param merchantCompanyName The merchant company name.
     * @param merchantId          The merchant id.
     * @param merchantName        The merchant name.
     * @return An {@code Merchant}.
     */
    public static Merchant create(@NonNull String address1,
                                  @NonNull String address2,
                                  @NonNull String merchantCompanyName,
                                  @NonNull String merchantId,
                                  @NonNull String merchantName) {
        // The parameters come in address-first order, which differs from the order of the setters.
        // Reordering the parameters would silently swap fields that share the String type.
        return builder()
                .setMerchantName(merchantName)
                .setMerchantId(merchantId)
                .setMerchantCompanyName(merchantCompanyName)
                .setAddress1(address1)
                .setAddress2(address2)
                .build();
    }

    /**
     * Initialises the builder for {@code Merchant}.
     * @return Builder.
     */
    static Builder builder() {
        // This method is package-private, so create() is the only public way to build a Merchant.
        return new Bundle_Merchant.Builder();
    }
}
