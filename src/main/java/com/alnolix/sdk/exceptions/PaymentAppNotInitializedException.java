/*
 * Exception type holding only a message string, forwarded by its single constructor to the
 * superclass.
 */
package com.alnolix.sdk.exceptions;

import com.alnolix.sdk.IngenicoException;

public class PaymentAppNotInitializedException extends IngenicoException {

    public PaymentAppNotInitializedException(String s) {
        super(s);
    }
}
