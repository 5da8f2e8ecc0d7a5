package com.pax.dal.exceptions;

/** Stand-in for the PAX DAL SDK's checked exception of the same name. */
public class PrinterDevException extends Exception {
    public PrinterDevException(String message) {
        super(message);
    }
}
