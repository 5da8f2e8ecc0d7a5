package com.pax.gl.extprinter.exception;

/** Stand-in for the PAX GL external printer error. */
public class PrintException extends Exception {
    public PrintException(String message) {
        super(message);
    }
}
