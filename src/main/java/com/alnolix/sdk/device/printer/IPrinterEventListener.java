/*
 * Plain, non-Binder callback that takes one PrinterResult per event.
 */
package com.alnolix.sdk.device.printer;

import com.alnolix.sdk.device.printer.data.PrinterResult;

public interface IPrinterEventListener {

    void onPrinterEvent(PrinterResult printerResult);
}
