package com.pax.dal.exceptions;

/** Stand-in for the PAX DAL SDK's checked exception of the same name. */
public class CommException extends Exception {
    public CommException(String message) {
        super(message);
    }
}
