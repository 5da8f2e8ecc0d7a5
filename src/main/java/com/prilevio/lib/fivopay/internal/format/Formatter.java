/*
 * Converts any object to text; the shown implementation returns null for types it does not handle.
 */
package com.prilevio.lib.fivopay.internal.format;

public interface Formatter {
    String format(Object object);
}
