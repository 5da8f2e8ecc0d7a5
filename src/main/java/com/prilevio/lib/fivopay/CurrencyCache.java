/*
 * Holds one currency details object in a static field shared across the process.
 */
package com.prilevio.lib.fivopay;

import com.prilevio.lib.fivopay.internal.transaction.CurrencyDetails;

final class CurrencyCache {

    static CurrencyDetails currency;
}
