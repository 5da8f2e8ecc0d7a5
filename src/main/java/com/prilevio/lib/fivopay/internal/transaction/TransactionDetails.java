/*
 * Wraps the list of Merchandise entries for an ElectronicMoneyTransaction. The list starts empty,
 * so getMerchandises returns a non-null list until setMerchandises replaces it, possibly with
 * null.
 */
package com.prilevio.lib.fivopay.internal.transaction;

import java.io.Serializable;
import java.util.ArrayList;

/** Details de la transaction d'argent electronique*/
public final class TransactionDetails implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/* Marchandises présentes dans la transaction */
	private ArrayList<Merchandise> merchandises = new ArrayList<Merchandise>();
	
	public final ArrayList<Merchandise> getMerchandises() {
		return this.merchandises;
	}

	/**
	 * Stores the caller's list itself, so later changes to that list show through this object.
	 */
	public final void setMerchandises(ArrayList<Merchandise> merchandises) {
		this.merchandises = merchandises;
	}
	
}
