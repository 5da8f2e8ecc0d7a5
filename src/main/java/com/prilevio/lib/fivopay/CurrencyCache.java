package com.prilevio.lib.fivopay;

import com.prilevio.lib.fivopay.internal.transaction.Currency2;

final class CurrencyCache {

    /**
     * Shared static value; nothing here fills it.
     */
    static Currency2 currency;
}
