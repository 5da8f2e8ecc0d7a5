/*
 * Parses a string with one fixed pattern supplied by a subclass, optionally in UTC, and wraps the
 * result as a PayDate.
 */
package com.prilevio.lib.fivopay.internal.dateparser;

import com.prilevio.lib.fivopay.internal.date.PayDate;
import com.prilevio.lib.fivopay.internal.format.Formattable;
import com.prilevio.lib.fivopay.internal.format.Parser;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public abstract class PatternParser implements Parser {

    protected boolean usesUtc() {
        return false;
    }


    protected abstract String getPattern();


    @Override
    public Formattable parse(String string) {
        // Length must equal the pattern without quotes, 14 for yyyyMMddHHmmss; because parsing
        // with a ParsePosition stops after a match, this rejects trailing text.
        if (string == null || string.length() != getPattern().replace("'", "").length())
            return null;
        SimpleDateFormat df = new SimpleDateFormat(getPattern(), Locale.getDefault());
        if (usesUtc())
            df.setTimeZone(TimeZone.getTimeZone("UTC"));
        ParsePosition pp = new ParsePosition(0);
        Date date = df.parse(string, pp);
        return date != null ? new PayDate(date) : null;
    }

}
