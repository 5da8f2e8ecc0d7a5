package com.alnolix.sdk.transaction.data;

import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.auto.value.AutoValue;

/**
 * This class holds the CVM used in a transaction, as an ID paired with a readable label. The ID
 * values are listed in CvmUsedFields.
 */
@AutoValue
public abstract class CvmUsedData implements Parcelable {

    /**
     * CVM ID field.
     * @return CVM ID value.
     */
    public abstract int getCvmId();

    /**
     * CVM Label field returned in its readable form.
     * @return CVM Label value.
     */
    @NonNull
    public abstract String getCvmLabel();


    /**
     * The builder is package-private, so callers outside this package use create() or builder().
     */
    @AutoValue.Builder
    public abstract static class Builder {

        /**
         * Sets the CVM ID value.
         * @param cvmId CVM ID value.
         * @return Builder object
         */
        abstract Builder setCvmId(int cvmId);


        /**
         * Sets CVM Label field in its readable form.
         * @param cvmLabel CVM Label field in its readable form.
         * @return Builder object.
         */
        abstract Builder setCvmLabel(@NonNull String cvmLabel);

        /**
         * Builds a <code>CvmUsedData</code> object with set values.
         * @return CvmUsedData object.
         */
        @NonNull
        abstract CvmUsedData build();

    }

    /**
     * Creates a new {@link CvmUsedData}.
     *
     * @param cvmId    CVM ID
     * @param cvmLabel CVM Label
     *
     * @return An {@link CvmUsedData}.
     */
    public static CvmUsedData create(int cvmId, @NonNull String cvmLabel) {
        // The ID is not checked against the CvmUsedFields constants, so any int is stored.
        return builder()
                .setCvmId(cvmId)
                .setCvmLabel(cvmLabel)
                .build();
    }
    /**
     * Initialises the builder for <code>CvmUsedData</code>.
     * @return Builder.
     */
    public static Builder builder() {
        // builder() is public, but its Builder type is package-private, so outside callers cannot
        // use the returned type's setters.
        return new Bundle_CvmUsedData.Builder();
    }
}
