package com.alnolix.sdk.device.printer.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Features information about the printer state.
 */
public abstract class PrinterStateResult implements Parcelable {

    /**
     * @return a Builder of {@link PrinterStateResult}
     */
    public static Builder builder() {
        // No create() shortcut exists here, so status, printing state and paper state are all set
        // through the builder.
        return new Bundle_PrinterStateResult.Builder();
    }

    /**
     * @return The printer request status.
     */
    public abstract PrinterStatus getStatus();

    /**
     * It is the flag which determinate if the printer is currently printing or not.
     *
     * @return true if the printer is printing.
     */
    public abstract Boolean getPrintingState();

    /**
     * It is the flag which determinate if the printer is lacking paper or not.
     *
     * @return true if the printer has no paper.
     */
    public abstract Boolean getNoPaperState();

    /**
     * Used to know if the printer request has been accepted.
     *
     * @return True if this result is not an error.
     */
    public boolean isAccepted() {
        // Acceptance depends only on the status; the printing and paper flags are not consulted.
        return getStatus() == PrinterStatus.PRINTER_STATUS_OK;
    }

    /**
     * Parceling goes through the concrete subclass so the three fields keep one wire order.
     */
    public static final Parcelable.Creator<PrinterStateResult> CREATOR =
            new Parcelable.Creator<PrinterStateResult>() {

                @Override
                public PrinterStateResult createFromParcel(final Parcel source) {
                    return Bundle_PrinterStateResult.CREATOR.createFromParcel(source);
                }

                @Override
                public PrinterStateResult[] newArray(final int size) {
                    return Bundle_PrinterStateResult.CREATOR.newArray(size);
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
         * Sets the printing state.
         *
         * @param printingState The printing state.
         * @return This Builder object to allow for chaining of calls to builder methods.
         */
        public abstract Builder setPrintingState(Boolean printingState);

        /**
         * Sets the no paper state.
         *
         * @param noPaperState The no paper state.
         * @return This Builder object to allow for chaining of calls to builder methods.
         */
        public abstract Builder setNoPaperState(Boolean noPaperState);

        /**
         * @return the {@link PrinterStateResult} built with info provided to this builder
         */
        public abstract PrinterStateResult build();
    }
}
