package com.pax.gl.commhelper.exception;

/** Stand-in for the PAX GL comm error: 1 connect, 2 send, 3 receive, 7 cancelled. */
public class CommException extends Exception {
    private final int errCode;

    public CommException(int errCode) {
        super("comm error " + errCode);
        this.errCode = errCode;
    }

    public int getErrCode() {
        return errCode;
    }
}
