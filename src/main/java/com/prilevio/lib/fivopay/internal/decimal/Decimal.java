/*
 * Immutable decimal number backed by a BigDecimal. Add, subtract, multiply and divide each return
 * a new Decimal rounded to 16 significant digits, while min and max return one operand unchanged.
 * Ordering goes through compareDecimal, which ignores scale, while equals and hashCode follow
 * BigDecimal's scale-sensitive equality.
 */
package com.prilevio.lib.fivopay.internal.decimal;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.MathContext;

public class Decimal implements Serializable, Comparable {

    private final BigDecimal bigDecimal;

    public static final Decimal ZERO = new Decimal("0");

    @Override
    public int compareTo(Object o) {
        // Throws ClassCastException when given anything other than a Decimal.
        return compareDecimal((Decimal) o);
    }

    public Decimal(String string) {
        // Rounds to 16 significant digits on construction.
        bigDecimal = new BigDecimal(string, MathContext.DECIMAL64);
    }

    /**
     * Stores the value as given, without the DECIMAL64 rounding that the String constructor
     * applies.
     */
    public Decimal(BigDecimal bigDecimal) {
        this.bigDecimal = bigDecimal;
    }

    public BigDecimal getBigDecimal() {
        return bigDecimal;
    }

    public Decimal subtract(Decimal other) {
        return new Decimal(bigDecimal.subtract(other.getBigDecimal(), MathContext.DECIMAL64));
    }

    /**
     * Rounding to 16 significant digits lets quotients such as 1/3 end at 0.3333333333333333
     * instead of throwing; a zero divisor still throws ArithmeticException.
     */
    public Decimal divide(Decimal other) {
        return new Decimal(bigDecimal.divide(other.getBigDecimal(), MathContext.DECIMAL64));
    }

    public Decimal add(Decimal other) {
        return new Decimal(bigDecimal.add(other.getBigDecimal(), MathContext.DECIMAL64));
    }

    public Decimal multiply(Decimal other) {
        return new Decimal(bigDecimal.multiply(other.getBigDecimal(), MathContext.DECIMAL64));
    }

    @SuppressWarnings("unused")
    public Decimal min(Decimal other) {
        // Keeps the operand's own scale, with no DECIMAL64 rounding applied.
        return new Decimal(bigDecimal.min(other.getBigDecimal()));
    }

    @SuppressWarnings("unused")
    public Decimal max(Decimal other) {
        return new Decimal(bigDecimal.max(other.getBigDecimal()));
    }

    @SuppressWarnings("unused")
    public int toInt() {
        // Drops any fractional part, so 2.9 gives 2; values past the int range keep only their low
        // 32 bits.
        return bigDecimal.intValue();
    }

    @SuppressWarnings("unused")
    public float toFloat() {
        return bigDecimal.floatValue();
    }

    public int compareDecimal(Decimal other) {
        return bigDecimal.compareTo(other.getBigDecimal());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Decimal decimal = (Decimal) o;

        // Scale-sensitive, unlike compareDecimal: 1.0 and 1.00 are not equal here but compare as
        // 0.
        return bigDecimal != null ? bigDecimal.equals(decimal.bigDecimal) : decimal.bigDecimal == null;

    }

    @Override
    public int hashCode() {
        // Matches the scale-sensitive equals, so 1.0 and 1.00 may hash differently.
        return bigDecimal != null ? bigDecimal.hashCode() : 0;
    }
}
