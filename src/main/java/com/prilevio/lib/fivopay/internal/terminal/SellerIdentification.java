/*
 * Holds one seller identifier string, null until set, which TechnicalData carries as its external
 * identification.
 */
package com.prilevio.lib.fivopay.internal.terminal;

import java.io.Serializable;

public final class SellerIdentification implements Serializable {

	private String sellerId = null;

	public final String getSellerId() {
		return this.sellerId;
	}

	public final void setSellerId(String sellerId) {
		this.sellerId = sellerId;
	}

}
