/*
 * Message-only exception whose one constructor hands its text straight to the superclass.
 */
package com.alnolix.sdk.exceptions;

import com.alnolix.sdk.IngenicoException;

public class UnavailableApiException extends IngenicoException {

    public UnavailableApiException(String s) {
        super(s);
    }
}
