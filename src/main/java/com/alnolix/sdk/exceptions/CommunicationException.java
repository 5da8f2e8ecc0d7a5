/*
 * Exception that carries only a message, which its constructor passes to the superclass.
 */
package com.alnolix.sdk.exceptions;

import com.alnolix.sdk.IngenicoException;

public class CommunicationException extends IngenicoException {

    public CommunicationException(String s) {
        super(s);
    }
}
