/*
 * Supplies a 14-character year-to-second pattern, read in the default zone.
 */
package com.prilevio.lib.fivopay.internal.dateparser;

public class CompactParser extends PatternParser {
    @Override
    protected String getPattern() {
        return "yyyyMMddHHmmss";
    }
}
