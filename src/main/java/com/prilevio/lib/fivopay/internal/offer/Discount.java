/*
 * Serializable holder for the value of a discount, a flag saying whether that value is a rate, and
 * the currency details that go with it.
 */
package com.prilevio.lib.fivopay.internal.offer;

import com.prilevio.lib.fivopay.internal.decimal.Decimal;
import com.prilevio.lib.fivopay.internal.transaction.CurrencyDetails;

import java.io.Serializable;

/**
 * Represents the value (amount or rate) of a discount
 *
 */

public final class Discount implements Serializable
{
	private static final long serialVersionUID = 1L;

	private Decimal value;

	/**
	 * Starts as false, so a new discount reads as a fixed amount; setIsPercentage accepts null,
	 * and unboxing that throws.
	 */
	private Boolean isPercentage = false;

	private CurrencyDetails currency = null;

	public final Decimal getValue() {
    return value;
  }

	public final void setValue(Decimal value) {
    this.value = value;
  }

	public final Boolean getIsPercentage() {
    return isPercentage;
  }

	public final void setIsPercentage(Boolean isPercentage) {
    this.isPercentage = isPercentage;
  }

	public final CurrencyDetails getCurrency() {
    return currency;
  }

	public final void setCurrency(CurrencyDetails currency) {
    this.currency = currency;
  }
}
