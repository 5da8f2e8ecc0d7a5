/*
 * Writes library messages to the Android log under a fixed tag, only while both the config's debug
 * flag and the internal enabled flag are set. setConfig must run before any log call because every
 * method reads the config's debug field, and FivoPayConfig's constructor does this. Messages other
 * than exceptions are prefixed with the caller's file name, taken from the current stack trace.
 */
package com.prilevio.lib.fivopay;

import android.util.Log;

/**
 * Logs de la librairie, actifs uniquement en mode debug.
 */
public final class FivoLog {

    private static boolean enabled = true;

    private static FivoPayConfig config;

    static void setConfig(FivoPayConfig config) {
        FivoLog.config = config;
    }

    public static void logError(String message) {
        if (config.debug && enabled && config.debug && enabled) {
            Log.e("PrilevioLibPay", callerTag() + "-> " + message);
        }
    }

    public static void logInfo(String message) {
        if (config.debug && enabled && config.debug && enabled) {
            Log.i("PrilevioLibPay", callerTag() + "-> " + message);
        }
    }

    public static void logException(Exception e) {

        if (config.debug && enabled && config.debug && enabled) {
            // Logs the exception's text with its stack trace and no caller prefix.
            Log.e("PrilevioLibPay", e.toString(), e);
        }
    }

    public static void logWarning(String message) {
        if (config.debug && enabled && config.debug && enabled) {
            Log.w("PrilevioLibPay", callerTag() + " -> " + message);
        }
    }

    // Nom du fichier appelant, tiré de la pile d'appels.
    private static String callerTag() {
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        // With fewer than six frames there is no frame to name, so the prefix is empty.
        if (stack.length < 6) {
            return "";
        }
        // Takes the frame at index 4, or the one at index 5 when that frame's file name contains
        // the given string, and returns the file name without ".java".
        StackTraceElement caller = stack[4];
        try {
            if (caller.getFileName().contains("FPLog.java")) {
                caller = stack[5];
            }
            return caller.getFileName().replace(".java", "");
        } catch (NullPointerException err) {
            return "";
        }
    }
}
