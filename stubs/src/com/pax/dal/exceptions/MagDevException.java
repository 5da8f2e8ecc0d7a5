package com.pax.dal.exceptions;

/** Stand-in for the PAX DAL SDK's checked exception of the same name. */
public class MagDevException extends Exception {
    public MagDevException(String message) {
        super(message);
    }
}
