package com.prilevio.lib.fivopay.internal.o;

public interface Formatter {
    /**
     * Returns null for object types it does not handle.
     */
    String format(Object object);
}
