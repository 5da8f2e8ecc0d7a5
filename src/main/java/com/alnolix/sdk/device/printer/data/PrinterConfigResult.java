package com.alnolix.sdk.device.printer.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Features information about the printer configuration.
 */
public abstract class PrinterConfigResult implements Parcelable {

    /**
     * @return a Builder of {@link PrinterConfigResult}
     */
    public static Builder builder() {
        // Bundle_PrinterConfigResult is the concrete subclass; this factory is the only shown way
        // to get an instance, so callers never depend on that generated name.
        return new Bundle_PrinterConfigResult.Builder();
    }

    /**
     * @return The printer request status.
     */
    public abstract PrinterStatus getStatus();

    /**
     * @return The printing width of the printer in pixels.
     */
    public abstract Integer getPrintingWidth();

    /**
     * Used to know if the printer request has been accepted.
     *
     * @return True if this result is not an error.
     */
    public boolean isAccepted() {
        // Any status other than PRINTER_STATUS_OK, including a null status, counts as not
        // accepted; the reference comparison is sound because enum constants are singletons.
        return getStatus() == PrinterStatus.PRINTER_STATUS_OK;
    }

    /**
     * Parceling is delegated to the concrete subclass so a parcel written by one builds the
     * abstract type on the other side of the binder.
     */
    public static final Parcelable.Creator<PrinterConfigResult> CREATOR =
            new Parcelable.Creator<PrinterConfigResult>() {

                @Override
                public PrinterConfigResult createFromParcel(final Parcel source) {
                    // The result carries the concrete subclass, returned under the abstract type.
                    return Bundle_PrinterConfigResult.CREATOR.createFromParcel(source);
                }

                @Override
                public PrinterConfigResult[] newArray(final int size) {
                    return Bundle_PrinterConfigResult.CREATOR.newArray(size);
                }
            };

    public abstract static class Builder {

        /**
         * Sets the printer status.
         *
         * @param status The configuration status.
         * @return This Builder object to allow for chaining of calls to builder methods.
         */
        public abstract Builder setStatus(PrinterStatus status);

        /**
         * Sets the printing width in pixels.
         *
         * @param printingWidth Printing width in pixels.
         * @return This Builder object to allow for chaining of calls to builder methods.
         */
        public abstract Builder setPrintingWidth(Integer printingWidth);

        /**
         * @return the {@link PrinterConfigResult} built with info provided to this builder
         */
        public abstract PrinterConfigResult build();
    }
}
