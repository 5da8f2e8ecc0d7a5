/*
 * Exception thrown by the SDK when a service cannot be used; it can carry a numeric error code
 * alongside the message.
 */
package com.alnolix.sdk;

public class IngenicoException extends Exception {
    private int errorCode;
    /**
     * Constructor
     */
    public IngenicoException(String s) {
        super(s);
    }

    /**
     * Constructor
     */
    public IngenicoException(Throwable throwable) {
        super(throwable);
    }

    /**
     * Constructor
     */
    public IngenicoException(String s, Throwable throwable) {
        super(s, throwable);
    }

    /**
     * Only this constructor sets the code; the other constructors leave getErrorCode() returning
     * 0.
     */
    public IngenicoException(int errorCode, String s) {
        super(s);

        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
