/*
 * Base for values that render by passing themselves to a Formatter; the formatter receives only
 * the object.
 */
package com.prilevio.lib.fivopay.internal.format;

public abstract class Formattable {

    public String formatWith(Formatter formatter, String... extras) {
        return formatter.format(this);
    }

    public String formatWith(Formatter formatter) {
        return formatWith(formatter, null);
    }
}
