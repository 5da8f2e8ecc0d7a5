package com.alnolix.sdk.device.printer.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Features information about the printer request.
 */
public abstract class PrinterRequest implements Parcelable {

    /**
     * @return Create a {@link PrinterRequest} from status code.
     */
    public static PrinterRequest create(PrinterStatus sdkStatus) {
        // Only the status is set here; any other field stays at whatever the builder leaves unset.
        return builder()
                .setStatus(sdkStatus)
                .build();
    }

    /**
     * @return a Builder of {@link PrinterRequest}
     */
    public static Builder builder() {
        // Callers obtain the concrete Bundle_PrinterRequest only through this builder or create().
        return new Bundle_PrinterRequest.Builder();
    }

    /**
     * @return The printer request status.
     */
    public abstract PrinterStatus getStatus();

    /**
     * Used to know if the printer request has been accepted.
     *
     * @return True if this result is not an error.
     */
    public boolean isAccepted() {
        // Null or any non-OK status yields false.
        return getStatus() == PrinterStatus.PRINTER_STATUS_OK;
    }

    /**
     * Delegating to the concrete subclass keeps the parcel layout owned by one class.
     */
    public static final Parcelable.Creator<PrinterRequest> CREATOR =
            new Parcelable.Creator<PrinterRequest>() {

                @Override
                public PrinterRequest createFromParcel(final Parcel source) {
                    return Bundle_PrinterRequest.CREATOR.createFromParcel(source);
                }

                @Override
                public PrinterRequest[] newArray(final int size) {
                    return Bundle_PrinterRequest.CREATOR.newArray(size);
                }
            };

    public abstract static class Builder {

        /**
         * Sets the printer status.
         *
         * @param status The printer status.
         * @return This Builder object to allow for chaining of calls to builder methods.
         */
        public abstract Builder setStatus(PrinterStatus status);

        /**
         * @return the {@link PrinterRequest} built with info provided to this builder
         */
        public abstract PrinterRequest build();
    }
}
