package com.alnolix.sdk.transaction.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.auto.value.AutoValue;

/**
 * This class contains representation of Currency.
 */
@AutoValue
public abstract class Currency implements Parcelable {
    /**
     * Gets the ISO 4217 alphabetic code, without white spaces.
     */
    @NonNull
    public abstract String getCode();

    /**
     * Gets the ISO 4217 numeric code, without leading zeros.
     */
    public abstract int getNumericCode();

    /**
     * Gets the minor unit.
     */
    public abstract int getMinorUnit();

    /**
     * Class Builder.
     */
    @AutoValue.Builder
    public abstract static class Builder {

        /**
         * Sets the ISO 4217 alphabetic code, without white spaces.
         *
         * @param code ISO 4217 alphabetic code, without white spaces.
         *
         * @return Builder.
         */
        public abstract Builder setCode(@NonNull String code);

        /**
         * Sets the ISO 4217 numeric code, without leading zeros.
         *
         * @param numericCode ISO 4217 numeric code, without leading zeros.
         *
         * @return Builder.
         */
        public abstract Builder setNumericCode(int numericCode);

        /**
         * Sets the minor unit.
         *
         * @param minorUnit Minor.
         *
         * @return Builder.
         */
        public abstract Builder setMinorUnit(int minorUnit);

        /**
         * Builds a {@link Currency}.
         * @return An {@link Currency}.
         */
        @NonNull
        public abstract Currency build();
    }

    /**
     * Create a new {@link Currency}.
     *
     * @param code The ISO 4217 alphabetic code, without white spaces.
     * @param numericCode ISO 4217 numeric code, without leading zeros.
     * @param minorUnit minor unit.
     *
     * @return An {@link Currency}.
     */
    public static Currency create(@NonNull String code, int numericCode, int minorUnit) {
        // The numeric code is an int with no leading zeros, so code "036" is stored as 36. The
        // minor unit is stored as given and is not checked against the alphabetic code.
        return builder()
                .setCode(code)
                .setNumericCode(numericCode)
                .setMinorUnit(minorUnit)
                .build();
    }

    /**
     * Initialises the builder for {@code Currency}.
     * @return Builder.
     */
    public static Builder builder() {
        return new Bundle_Currency.Builder();
    }

    /**
     * This public CREATOR delegates to the generated class so that Android's Parcelable lookup
     * finds it on Currency itself.
     */
    public static final Parcelable.Creator<Currency> CREATOR = new Parcelable.Creator<Currency>() {
        @Override
        public Currency createFromParcel(Parcel parcel) {
            return Bundle_Currency.CREATOR.createFromParcel(parcel);
        }

        @Override
        public Currency[] newArray(int i) {
            return Bundle_Currency.CREATOR.newArray(i);
        }
    };
}
