/*
 * Groups a callback URL string with a nested SellerIdentification. A PosTerminal holds this object
 * in its technicalData field, and both values start null and are returned as stored.
 */
package com.prilevio.lib.fivopay.internal.terminal;

import java.io.Serializable;

public final class TechnicalData implements Serializable {

	private String callbackUrl = null;
	private SellerIdentification externalIdentification = null;

	public final String getCallbackUrl() {
		return this.callbackUrl;
	}

	public final void setCallbackUrl(String callbackUrl) {
		this.callbackUrl = callbackUrl;
	}

	public final SellerIdentification getExternalIdentification() {
		return this.externalIdentification;
	}

	public final void setExternalIdentification(SellerIdentification externalIdentification) {
		this.externalIdentification = externalIdentification;
	}

}
