package com.alnolix.sdk.transaction.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.auto.value.AutoValue;

/**
 * Helper class for recovery operation.
 */
@AutoValue
public abstract class RecoveryInputData implements Parcelable {
    /**
     * This public CREATOR forwards to the generated class, so unparcelling yields the generated
     * subtype.
     */
    public static final Creator<RecoveryInputData> CREATOR =
        new Creator<RecoveryInputData>() {
            @Override
            public RecoveryInputData createFromParcel(Parcel parcel) {
                return Bundle_RecoveryInputData.CREATOR.createFromParcel(parcel);
            }

            @Override
            public RecoveryInputData[] newArray(int i) {
                return Bundle_RecoveryInputData.CREATOR.newArray(i);
            }
        };

    /**
     * Returns the digit for recovery ID.
     *
     * @return An {@code int}.
     */
    public abstract int getRecoveryId();

    /**
     * Creates a new {@code RecoveryInputData} with a recoveryId.
     *
     * @param recoveryId The digit (or the button) chosen by the cashier to request recovery for an
     *                   interrupted transaction.
     *
     * @return An {@link RecoveryInputData}.
     */
    public static RecoveryInputData create(int recoveryId) {
        // The recovery ID is not range-checked here.
        return builder()
            .setRecoveryId(recoveryId)
            .build();
    }

    /**
     * Initialises the builder for {@link RecoveryInputData}.
     *
     * @return Builder.
     */
    public static Builder builder() {
        return new Bundle_RecoveryInputData.Builder();
    }

    /**
     * Builder for {@link RecoveryInputData}.
     */
    @AutoValue.Builder
    public interface Builder {
        /**
         * The builder has only this one setter, so it must be called before build(), because an
         * int field has no unset default in the generated builder.
         */
        Builder setRecoveryId(int recoveryId);

        RecoveryInputData build();
    }
}
