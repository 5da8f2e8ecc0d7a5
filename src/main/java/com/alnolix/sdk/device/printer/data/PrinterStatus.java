/*
 * Pairs each printer status constant with a fixed readable text, set once in the constructor and
 * returned by getTextValue.
 */
package com.alnolix.sdk.device.printer.data;

/**
 * Status of a printer request or event.
 */
public enum PrinterStatus {
    PRINTER_STATUS_OK("OK"),
    PRINTER_STATUS_INTERNAL_ERROR("Internal error");

    private final String textValue;

    PrinterStatus(String textValue) {
        this.textValue = textValue;
    }

    public String getTextValue() {
        return textValue;
    }
}
