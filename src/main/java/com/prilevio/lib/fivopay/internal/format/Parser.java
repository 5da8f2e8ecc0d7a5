/*
 * Turns text into a Formattable value; the shown implementations return null when they do not
 * recognize it.
 */
package com.prilevio.lib.fivopay.internal.format;

public interface Parser {
    Formattable parse(String string);
}
