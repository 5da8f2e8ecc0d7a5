/*
 * Checks currency codes against SupportedCurrency. Converts amounts by shifting the decimal point
 * by the currency's default fraction digits, which java.util.Currency provides.
 */
package com.prilevio.lib.fivopay.internal.network;

import com.prilevio.lib.fivopay.internal.currency.SupportedCurrency;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.util.Currency;

/**
 * Amounts between decimal units and the minor units the server counts in (5.10 EUR is 510).
 */
public final class CurrencyAmounts {

    private CurrencyAmounts() {
    }

    /** True for the ISO code of a supported currency. */
    public static boolean isValidCurrency(String currency) {
        if (currency == null) {
            return false;
        }
        for (SupportedCurrency supported : SupportedCurrency.values()) {
            // equals against the constant names, so the match is case-sensitive.
            if (supported.name().equals(currency)) {
                return true;
            }
        }
        return false;
    }

    public static BigInteger toMinorUnits(BigDecimal amount, String currency) {
        if (amount == null) {
            return null;
        }
        // Shifts by the fraction digits, then rounds half up: 12.345 EUR becomes 1234.5 and then
        // 1235.
        return amount.movePointRight(digits(currency)).setScale(0, RoundingMode.HALF_UP).toBigInteger();
    }

    public static BigDecimal toDecimal(BigInteger amount, SupportedCurrency currency) {
        return toDecimal(amount, currency != null ? currency.name() : null);
    }

    public static BigDecimal toDecimal(BigInteger amount, String currency) {
        // The BigInteger is the unscaled value: 510 with 2 digits gives 5.10.
        return amount != null ? new BigDecimal(amount, digits(currency)) : null;
    }

    private static int digits(String currency) {
        try {
            // Math.max turns the -1 that Currency returns for pseudo-currencies into 0 digits.
            return Math.max(0, Currency.getInstance(currency).getDefaultFractionDigits());
        } catch (RuntimeException e) {
            // A null or unknown code throws a RuntimeException, and two digits are then assumed.
            return 2;
        }
    }
}
