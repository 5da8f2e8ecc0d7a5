package com.pax.gl.baifutong.api;

/** Stand-in for the PAX GL BaiFuTong log switch. */
public class GLBaiFuTongDebug {
    public enum EDebugLevel { DEBUG_LEVEL_NONE, DEBUG_LEVEL_ALL }

    public static void setDebugLevel(EDebugLevel level) {
    }
}
