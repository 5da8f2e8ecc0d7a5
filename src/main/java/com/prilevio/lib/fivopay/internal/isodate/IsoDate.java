/*
 * PayDate subtype that adds only an ISO 8601 UTC pattern; each constructor passes its argument
 * straight to PayDate.
 */
package com.prilevio.lib.fivopay.internal.isodate;

import com.prilevio.lib.fivopay.internal.date.PayDate;

import java.util.Calendar;
import java.util.Date;

/**
 * A PayDate subtype carrying the ISO 8601 UTC pattern constant.
 */
public class IsoDate extends PayDate {


    /**
     * The quoted Z is literal text, so a parser using this pattern must set UTC itself.
     */
    public final static String PATTERN_ISO8601_UTC = "yyyy-MM-dd'T'HH:mm:ss'Z'";

    public IsoDate(long millis) {
        super(millis);
    }

    public IsoDate() {
        super();
    }

    public IsoDate(Date date) {
        super(date);
    }

    public IsoDate(Calendar calendar) {
        super(calendar);
    }

}
