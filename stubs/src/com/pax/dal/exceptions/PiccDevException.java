package com.pax.dal.exceptions;

/** Stand-in for the PAX DAL SDK's checked exception of the same name. */
public class PiccDevException extends Exception {
    public PiccDevException(String message) {
        super(message);
    }
}
