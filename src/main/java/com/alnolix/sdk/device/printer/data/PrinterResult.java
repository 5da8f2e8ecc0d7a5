package com.alnolix.sdk.device.printer.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Features information about the printer response.
 */
public abstract class PrinterResult implements Parcelable {

    /**
     * @return Create a {@link PrinterResult} from status code.
     */
    public static PrinterResult create(PrinterStatus sdkStatus) {
        // The printing state is not set here, so getPrintingState may return null for results made
        // this way.
        return builder()
                .setStatus(sdkStatus)
                .build();
    }

    /**
     * @return a Builder of {@link PrinterResult}
     */
    public static Builder builder() {
        // The concrete Bundle_PrinterResult is reached only through this builder or create().
        return new Bundle_PrinterResult.Builder();
    }

    /**
     * @return The printer request status.
     */
    public abstract PrinterStatus getStatus();

    /**
     * It is the flag which determinate if the printer is currently printing or not.
     *
     * @return true if the printer is currently printing.
     */
    public abstract Boolean getPrintingState();

    /**
     * Used to know if the printer request has been accepted.
     *
     * @return True if this result is not an error.
     */
    public boolean isAccepted() {
        // Only PRINTER_STATUS_OK is accepted; getPrintingState is not consulted.
        return getStatus() == PrinterStatus.PRINTER_STATUS_OK;
    }

    /**
     * Unparceling is delegated so both processes share the concrete subclass's layout.
     */
    public static final Parcelable.Creator<PrinterResult> CREATOR =
            new Parcelable.Creator<PrinterResult>() {

                @Override
                public PrinterResult createFromParcel(final Parcel source) {
                    return Bundle_PrinterResult.CREATOR.createFromParcel(source);
                }

                @Override
                public PrinterResult[] newArray(final int size) {
                    return Bundle_PrinterResult.CREATOR.newArray(size);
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
         * Sets the printer printing state.
         *
         * @param printingState The printing state.
         * @return This Builder object to allow for chaining of calls to builder methods.
         */
        public abstract Builder setPrintingState(Boolean printingState);

        /**
         * @return the {@link PrinterResult} built with info provided to this builder
         */
        public abstract PrinterResult build();
    }
}
