package com.alnolix.sdk.transaction.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;

/**
 * This value object gives details on supported payment means of the terminal.
 */
@AutoValue
public abstract class PaymentMean implements Parcelable {

    /**
     * Gets the payment mean.
     * @return The payment mean
     */
    public abstract int getValue();

    /**
     * Gets the payment mean label.
     * @return The payment mean label
     */
    @NonNull
    public abstract String getLabel();

    /**
     * Gets the service class field.
     * @return Id defined by UAC.
     */
    @Nullable
    public abstract String getServiceClass();


    /**
     * This class Builder.
     */
    @AutoValue.Builder
    public abstract static class Builder {

        /**
         * Sets the payment mean.
         *
         * @param value Payment mean.
         *
         * @return Builder.
         */
        public abstract Builder setValue(int value);

        /**
         * Sets the payment mean label.
         * @param label Payment mean label.
         * @return Builder.
         */
        public abstract Builder setLabel(@NonNull String label);

        /**
         * Sets the service class field.
         *
         * @param serviceClass Id defined by UAC.
         *
         * @return Builder.
         */
        public abstract Builder setServiceClass(@Nullable String serviceClass);


        /**
         * Builds a {@code PaymentMean}.
         * @return PaymentMean
         */
        @NonNull
        public abstract PaymentMean build();
    }

    /**
     * Creates a new {@code PaymentMean}.
     *
     * @param value An integer specifying a card brand.
     * @param label A string describing paymentMean.
     * @param serviceClass A string which represents paymentMean ID defined by UAC.
     *
     * @return An {@code PaymentMean}.
     */
    public static PaymentMean create(int value, @NonNull String label, @Nullable String serviceClass) {
        // The service class may be null, while the label may not.
        return builder()
                .setValue(value)
                .setLabel(label)
                .setServiceClass(serviceClass)
                .build();
    }


    /**
     * Initialises the builder for {@code PaymentMean}.
     * @return Builder.
     */
    public static Builder builder() {
        return new Bundle_PaymentMean.Builder();
    }

    /**
     * This public CREATOR forwards to the generated Bundle_PaymentMean implementation.
     */
    public static final Creator<PaymentMean> CREATOR = new Creator<PaymentMean>() {
        @Override
        public PaymentMean createFromParcel(Parcel parcel) {
            return Bundle_PaymentMean.CREATOR.createFromParcel(parcel);
        }

        @Override
        public PaymentMean[] newArray(int i) {
            return Bundle_PaymentMean.CREATOR.newArray(i);
        }
    };
}
