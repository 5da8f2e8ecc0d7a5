package com.prilevio.lib.fivopay.internal.network;

import java.util.Locale;

/**
 * Text case helper.
 */
public final class TextCase {

    private TextCase() {
    }

    /** The text with its first letter in upper case. */
    public static String capitalize(String text) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        // Locale.US keeps the result independent of the device locale, such as Turkish dotless i
        // rules.
        return text.substring(0, 1).toUpperCase(Locale.US) + text.substring(1);
    }
}
