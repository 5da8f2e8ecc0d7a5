package com.pax.gl.baifutong.exception;

/**
 * Stand-in for the PAX GL BaiFuTong error: -100 not connected, -101 send, -102 receive, -104
 * receive timeout, -110 cancelled, -1 other.
 */
public class GLBaiFuTongException extends Exception {
    private final int code;

    public GLBaiFuTongException(int code) {
        super("BaiFuTong error " + code);
        this.code = code;
    }

    public int getExceptionCode() {
        return code;
    }
}
