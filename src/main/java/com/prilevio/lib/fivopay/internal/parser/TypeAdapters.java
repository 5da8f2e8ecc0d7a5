package com.prilevio.lib.fivopay.internal.parser;

import com.prilevio.lib.fivopay.internal.a.k;
import com.prilevio.lib.fivopay.internal.a.l;
import com.prilevio.lib.fivopay.internal.a.p;
import com.prilevio.lib.fivopay.internal.a.r;
import com.prilevio.lib.fivopay.internal.a.t;
import com.prilevio.lib.fivopay.internal.n.Decimal;
import com.prilevio.lib.fivopay.internal.m.PayDate;
import com.prilevio.lib.fivopay.internal.p.IsoDate;

import java.lang.reflect.Type;

/**
 * Holds JSON adapters for dates, integers and Decimal amounts; ResponseParser registers them on
 * the shared parser.
 */
public final class TypeAdapters {

    /**
     * Reads and writes PayDate as a JSON string in the classic UTC format of PayDate.
     */
    public static final class DateFormatAdapter implements k, t {
        @Override
        public Object a(final l json, final Type typeOfT) throws p {
            // Reads the element as a primitive string and leaves parsing to PayDate.parse.
            return PayDate.parse(json.j().b());
        }

        @Override
        public l a(final Object src) {
            // The cast fails if the registered type ever differs from PayDate.
            return new r(
                    PayDate.CLASSIC_WS_DATE_UTC_FORMATTER.format((PayDate) src));
        }

    }

    /**
     * Converts IsoDate values to and from JSON.
     */
    public static final class DateTimeAdapter implements k, t {
        @Override
        public Object a(final l json, final Type typeOfT) throws p {
            // A value PayDate cannot parse gives null, and null is passed on rather than wrapped.
            PayDate date = PayDate.parse(json.j().b());
            return date != null ? new IsoDate(date.getTime()) : null;
        }

        @Override
        public l a(final Object src) {
            // Writes UTC with a literal Z, for example 2020-01-31T12:00:00Z.
            return new r(((IsoDate) src).format(
                    "yyyy-MM-dd'T'HH:mm:ss'Z'"));
        }
    }

    /**
     * Deserializes only; Integer values are written by the parser's default handling.
     */
    public static final class IntegerAdapter implements k {
        @Override
        public Object a(final l json, final Type typeOfT) throws p {
            // Takes the primitive's string form, so a value that is not an integer throws
            // NumberFormatException.
            return Integer.valueOf(json.j().b());
        }
    }

    /**
     * Converts Decimal amounts to and from JSON.
     */
    public static final class AmountAdapter implements k, t {
        @Override
        public Object a(final l json, final Type typeOfT) throws p {
            // Builds the Decimal from the primitive's numeric reading, not from its text.
            return new Decimal(json.j().d());
        }

        @Override
        public l a(final Object src) {
            return new r(((Decimal) src).getValue());
        }
    }
}
