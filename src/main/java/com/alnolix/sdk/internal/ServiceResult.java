/*
 * Wraps a service call's outcome so it can cross processes. Callers unwrap it with
 * getContentOrException, which returns the content only when the error code is 0 and otherwise
 * throws the exception ExceptionsGenerator builds from this result.
 */
package com.alnolix.sdk.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.alnolix.sdk.IngenicoException;

/**
 * Answer of a service call: either a content (error code 0) or an error code with its message.
 * Parcel layout: error code, message, then the content written with Parcel.writeValue.
 */
public class ServiceResult<T> implements Parcelable {

    private final int errorCode;
    private final String errorMessage;
    private final T content;

    public ServiceResult(T content) {
        this(0, "", content);
    }

    public ServiceResult(int errorCode, String errorMessage) {
        this(errorCode, errorMessage, null);
    }

    private ServiceResult(int errorCode, String errorMessage, T content) {
        this.errorCode = errorCode;
        // A null message becomes an empty string, so getErrorMessage never returns null and
        // writeToParcel never writes a null string.
        this.errorMessage = errorMessage != null ? errorMessage : "";
        this.content = content;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public T getContentOrException() throws IngenicoException {
        if (errorCode != 0) {
            throw ExceptionsGenerator.getExceptionForServiceResult(this);
        }
        // With code 0 the content is returned as is, so a success can still yield null.
        return content;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(errorCode);
        dest.writeString(errorMessage);
        dest.writeValue(content);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @SuppressWarnings("unchecked")
    public static final Parcelable.Creator<ServiceResult> CREATOR = new Parcelable.Creator<ServiceResult>() {
        @Override
        public ServiceResult createFromParcel(Parcel source) {
            int code = source.readInt();
            String message = source.readString();
            // Fields are read in the order writeToParcel wrote them; the class loader of
            // ServiceResult resolves the content's class, so a Parcelable content type must be
            // loadable through it.
            return new ServiceResult(code, message, source.readValue(ServiceResult.class.getClassLoader()));
        }

        @Override
        public ServiceResult[] newArray(int size) {
            return new ServiceResult[size];
        }
    };
}
