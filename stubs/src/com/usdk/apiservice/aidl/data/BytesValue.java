package com.usdk.apiservice.aidl.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the USDK byte array holder (an AIDL out-parameter), with only the members
 * IngenicoCless calls and the reader stand-in fills.
 */
public class BytesValue implements Parcelable {

    private byte[] data = new byte[0];

    public BytesValue() {
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public String toHexString() {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }

    public void readFromParcel(Parcel in) {
        data = in.createByteArray();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(data);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BytesValue> CREATOR = new Creator<BytesValue>() {
        @Override
        public BytesValue createFromParcel(Parcel in) {
            BytesValue value = new BytesValue();
            value.readFromParcel(in);
            return value;
        }

        @Override
        public BytesValue[] newArray(int size) {
            return new BytesValue[size];
        }
    };
}
