/*
 * Passes debug, warning and error messages, with their tag, straight to Android's Log, with no
 * filtering or formatting of its own.
 */
package com.pax.baselink.api;

import android.util.Log;

/**
 * Journal de BaseLinkApi.
 */
public class BaseLinkApiDebug {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
