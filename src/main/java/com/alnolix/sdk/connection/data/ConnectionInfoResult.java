/*
 * Immutable parcelable holding one Boolean status, built through an abstract Builder whose
 * concrete form is Bundle_ConnectionInfoResult.Builder.
 */
package com.alnolix.sdk.connection.data;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class ConnectionInfoResult implements Parcelable {

    public abstract Boolean getStatus();

    public static abstract class Builder {
        public abstract Builder setStatus(Boolean status);
        public abstract ConnectionInfoResult build();
    }

    public static Builder builder() {
        return new Bundle_ConnectionInfoResult.Builder();
    }

    /**
     * Shortcut for builder().setStatus(...).build(); the primitive argument is boxed, so a status
     * made this way is never null.
     */
    public static ConnectionInfoResult create(boolean status){
        return ConnectionInfoResult.builder().setStatus(status).build();
    }

    /**
     * Reading is delegated to the Bundle_ class's CREATOR, so parcels written by that class come
     * back as this type.
     */
    public static final Creator<ConnectionInfoResult> CREATOR = new Creator<ConnectionInfoResult>() {
        @Override
        public ConnectionInfoResult createFromParcel(final Parcel in) {
            return Bundle_ConnectionInfoResult.CREATOR.createFromParcel(in);
        }
        @Override
        public ConnectionInfoResult[] newArray(final int size) {
            return Bundle_ConnectionInfoResult.CREATOR.newArray(size);
        }
    };

}
