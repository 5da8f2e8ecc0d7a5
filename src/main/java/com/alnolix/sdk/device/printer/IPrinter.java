package com.alnolix.sdk.device.printer;

import com.alnolix.sdk.IngenicoException;
import com.alnolix.sdk.device.printer.data.PrinterConfigResult;
import com.alnolix.sdk.device.printer.data.PrinterRequest;
import com.alnolix.sdk.device.printer.data.PrinterStateResult;

/**
 * Printer component interface
 */
public interface IPrinter {

    /*--------------------------------------------------------------------------*
     * Printer
     *--------------------------------------------------------------------------*/


    /**
     * Print an image (byte array) to the POS screen printer.
     *
     * @param chunk   The image byte array to print
     * @param offset  The offset specifies where in the image the print starts
     * @param length  The visible length to print
     * @return The printer request result
     * @throws IngenicoException Raised if a technical error occurs.
     */
    PrinterRequest print(byte[] chunk, Integer offset, Integer length)
            throws IngenicoException;

    /**
     * Print an image (byte array) with printer feeding.
     *
     * @param chunk   The image byte array to print
     * @param offset  The offset specifies where in the image the print starts
     * @param length  The visible length to print
     * @param feed The feed to apply after the print
     * @return The printer request result
     * @throws IngenicoException Raised if a technical error occurs.
     */
    PrinterRequest print(byte[] chunk, Integer offset, Integer length, Integer feed) throws IngenicoException;

    /**
     * Get the Printer configuration
     *
     * @return The printer configuration
     * @throws IngenicoException Raised if a technical error occurs.
     */
    PrinterConfigResult getConfig()
            throws IngenicoException;

    /**
     * Get the Printer state
     *
     * @return The printer state
     * @throws IngenicoException Raised if a technical error occurs.
     */
    PrinterStateResult getState()
            throws IngenicoException;

    /**
     * Register a printer event listener
     *
     * @param listener The listener that will be notified of printer events
     */
    void registerPrinterEventListener(IPrinterEventListener listener);

    /**
     * Unregister a printer event listener
     *
     * @param listener The listener that should not be notified of printer events anymore
     */
    void unregisterPrinterEventListener(IPrinterEventListener listener);
}
