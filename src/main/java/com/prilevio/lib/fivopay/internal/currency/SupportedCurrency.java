package com.prilevio.lib.fivopay.internal.currency;

/**
 * Valid ISO 4217 currency codes.
 *
 */
public enum SupportedCurrency  {
    /**
     * Euro.
     */
    EUR,

    /**
     * Canadian Dollar.
     */
    CAD;
}
