package com.pax.gl.commhelper.impl;

/** Stand-in for the PAX GL comm log switch. */
public class GLCommDebug {
    public enum EDebugLevel { DEBUG_LEVEL_NONE, DEBUG_LEVEL_ALL }

    /**
     * Ignored in this stub, unlike the PAX library, where it sets the comm log level.
     */
    public static void setDebugLevel(EDebugLevel level) {
    }
}
