package com.pax.gl.extprinter.impl;

import android.util.Log;

/** Stand-in for the PAX GL external printer log. */
class GLExtPrinterDebug {
    static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
