/*
 * Abstract parcelable pair of an int value and a text label. builder() and CREATOR both hand off
 * to Bundle_TransactionType, which supplies the concrete storage and parceling. create(value,
 * label) builds an instance in one chained call.
 */
package com.alnolix.sdk.transaction.data;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class TransactionType implements Parcelable {

    public static final Creator<TransactionType> CREATOR = new Creator<TransactionType>() {
        @Override
        public TransactionType createFromParcel(Parcel source) {
            return Bundle_TransactionType.CREATOR.createFromParcel(source);
        }

        @Override
        public TransactionType[] newArray(int size) {
            return Bundle_TransactionType.CREATOR.newArray(size);
        }
    };

    public abstract String getLabel();

    public abstract int getValue();

    public abstract static class Builder {

        public abstract Builder setLabel(String value);

        public abstract Builder setValue(int value);

        public abstract TransactionType build();
    }

    public static Builder builder() {
        return new Bundle_TransactionType.Builder();
    }

    public static TransactionType create(final int value, final String label) {
        // Sets both fields of the builder before build(), so every TransactionType made through
        // create has a value and a label as passed in.
        return builder().setValue(value).setLabel(label).build();
    }

}
