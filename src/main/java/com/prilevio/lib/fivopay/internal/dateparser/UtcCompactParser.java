/*
 * Reads the same compact pattern as UTC instead of the default zone.
 */
package com.prilevio.lib.fivopay.internal.dateparser;

public final class UtcCompactParser extends CompactParser {
    @Override
    protected final boolean usesUtc() {
        return true;
    }
}
