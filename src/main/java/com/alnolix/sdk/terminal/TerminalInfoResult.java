/*
 * Describes the terminal as a set of string properties, read through abstract getters and created
 * only through the nested Builder. Because the class is Parcelable, it can be passed across
 * process boundaries in a Parcel. Nothing here implements the fields or the Parcelable methods, so
 * the concrete Bundle_TerminalInfoResult subclass must supply them.
 */
package com.alnolix.sdk.terminal;

import android.os.Parcelable;

public abstract class TerminalInfoResult implements Parcelable {

    public abstract String getEsspId();

    public abstract String getTerminalType();

    public abstract String getProductCode();

    public abstract String getTid();

    @Deprecated
    public abstract String getCid();

    @Deprecated
    public abstract String getMid();

    public abstract String getEstateOwnerId();

    public abstract String getEsspName();

    public abstract String getProductFullReference();

    public abstract String getProductReference();

    public abstract String getProductName();

    public abstract String getConstructorCode();

    public abstract String getSerialNumber();

    public abstract String getSystemVersion();

    public abstract String getSdkVersion();

    public abstract String getSdkBuild();

    public static Builder builder() {
        // Each call returns a fresh Bundle_TerminalInfoResult.Builder, so a builder is never
        // shared between callers.
        return new Bundle_TerminalInfoResult.Builder();
    }

    /**
     * Each setter returns the builder for chaining, and build() turns the collected values into a
     * TerminalInfoResult; there is one setter per getter, including the deprecated Cid and Mid.
     */
    public abstract static class Builder {

        public abstract Builder setEsspId(String value);

        public abstract Builder setTerminalType(String value);

        public abstract Builder setProductCode(String value);

        public abstract Builder setTid(String value);

        public abstract Builder setCid(String value);

        public abstract Builder setMid(String value);

        public abstract Builder setEstateOwnerId(String value);

        public abstract Builder setEsspName(String value);

        public abstract Builder setProductFullReference(String value);

        public abstract Builder setProductReference(String value);

        public abstract Builder setProductName(String value);

        public abstract Builder setConstructorCode(String value);

        public abstract Builder setSerialNumber(String value);

        public abstract Builder setSystemVersion(String value);

        public abstract Builder setSdkVersion(String value);

        public abstract Builder setSdkBuild(String value);

        public abstract TerminalInfoResult build();
    }
}
