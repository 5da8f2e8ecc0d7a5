/*
 * Renders a PayDate as a 14-digit year-to-second string in UTC, returning null for null or any
 * other type.
 */
package com.prilevio.lib.fivopay.internal.formatter;

import com.prilevio.lib.fivopay.internal.date.PayDate;
import com.prilevio.lib.fivopay.internal.format.Formatter;

public final class CompactDateFormatter implements Formatter {
    @Override
    public final String format(Object object) {
        if (object instanceof PayDate)
            return ((PayDate) object).formatUtc("yyyyMMddHHmmss");
        return null;
    }
}
