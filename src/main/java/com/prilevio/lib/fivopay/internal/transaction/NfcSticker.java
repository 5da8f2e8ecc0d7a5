package com.prilevio.lib.fivopay.internal.transaction;

import java.io.Serializable;

/* Contient les informations du Sticker (Badge) NFC*/
public final class NfcSticker implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Holds the identifier read from the NFC badge; null until set.
	 */
	private String prilevioId = null;

	/* Identifiant du badge NFC fourni au consommateur final */
	public final String getPrilevioId() {
		return this.prilevioId;
	}

	public final void setPrilevioId(String prilevioId) {
		this.prilevioId = prilevioId;
	}
	
}
