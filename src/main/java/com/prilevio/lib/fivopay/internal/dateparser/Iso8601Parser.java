/*
 * Parses ISO 8601-style timestamps by trying fixed patterns in turn after removing the colon from
 * a trailing offset; the first pattern that matches yields a PayDate.
 */
package com.prilevio.lib.fivopay.internal.dateparser;

import com.prilevio.lib.fivopay.internal.date.PayDate;
import com.prilevio.lib.fivopay.internal.format.Formattable;
import com.prilevio.lib.fivopay.internal.isodate.IsoDate;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Разбирает ISO8601 по нескольким шаблонам по очереди.
 * Смещение вида +ЧЧ:ММ предварительно приводится к виду +ЧЧММ.
 */

public final class Iso8601Parser extends PatternParser {



    /**
     * Order matters: the first match wins, and a match need not consume the whole string.
     */
    private String[] patterns = {
            IsoDate.PATTERN_ISO8601_UTC,
            "yyyy-MM-dd'T'HH:mm:ssZ",
            "yyyy-MM-dd'T'HH:mm'Z'",
            "yyyy-MM-dd'T'HH:mmZ",
    };

    private static String normalizeOffset(String string) {
        try {
            // Strings too short to index, including the empty string, throw and are returned
            // unchanged by the catch.
            int len = string.length();
            if (string.charAt(len - 1) == 'Z') {
                return string;
            }
            // A sign six from the end plus a colon three from the end marks an offset:
            // 2024-01-02T03:04+03:00 becomes ...+0300, which the Z letter accepts.
            char c = string.charAt(len - 6);
            if (c == '+' || c == '-') {
                if (string.charAt(len - 3) == ':')
                    return string.substring(0, len - 3) + string.substring(len - 2);
            }
        } catch (Exception e) {
        }
        return string;
    }

    @Override
    public Formattable parse(String string) {
        string = normalizeOffset(string);
        for (String pattern : patterns) {
            SimpleDateFormat df = new SimpleDateFormat(pattern, Locale.getDefault());
            // A quoted Z is plain text carrying no offset, so those patterns read the time as UTC.
            if (pattern.endsWith("'Z'"))
                df.setTimeZone(TimeZone.getTimeZone("UTC"));
            ParsePosition pp = new ParsePosition(0);
            Date date = df.parse(string, pp);
            if (date != null) {
                return new PayDate(date);
            }
        }
        return null;
    }


    @Override
    protected String getPattern() {
        return null;
    }
}
