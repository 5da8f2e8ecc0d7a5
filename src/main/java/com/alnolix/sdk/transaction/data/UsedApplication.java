/*
 * Parcelable record of an int application identifier and a service class name. builder() returns a
 * Bundle_UsedApplication.Builder, which implements the Builder interface. CREATOR forwards
 * unparceling to Bundle_UsedApplication's creator, so both construction paths produce that class.
 */
package com.alnolix.sdk.transaction.data;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class UsedApplication implements Parcelable {

    public static final Creator<UsedApplication> CREATOR = new Creator<UsedApplication>() {
        @Override
        public UsedApplication createFromParcel(Parcel source) {
            return Bundle_UsedApplication.CREATOR.createFromParcel(source);
        }

        @Override
        public UsedApplication[] newArray(int size) {
            return Bundle_UsedApplication.CREATOR.newArray(size);
        }
    };

    public abstract int getApplicationIdentifier();

    public abstract String getServiceClassName();

    public interface Builder {

        Builder setApplicationIdentifier(int value);

        Builder setServiceClassName(String value);

        UsedApplication build();
    }

    public static Builder builder() {
        return new Bundle_UsedApplication.Builder();
    }
}
