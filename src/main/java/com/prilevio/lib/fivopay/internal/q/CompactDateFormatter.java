package com.prilevio.lib.fivopay.internal.q;

import com.prilevio.lib.fivopay.internal.m.PayDate;
import com.prilevio.lib.fivopay.internal.o.Formatter;

/**
 * Renders a PayDate as fourteen digits in UTC, and anything else as null.
 */
public final class CompactDateFormatter implements Formatter {
    @Override
    public final String format(Object object) {
        if (object instanceof PayDate)
            return ((PayDate) object).formatUtc("yyyyMMddHHmmss");
        return null;
    }
}
