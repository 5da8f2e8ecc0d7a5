package com.prilevio.lib.fivopay.internal.transaction;

import com.prilevio.lib.fivopay.internal.decimal.Decimal;

import java.io.Serializable;

/** Informations sur une marchandise associée à une transaction d’argent électronique */
public final class Merchandise implements Serializable {

	private static final long serialVersionUID = 1L;

	/* Montant initial de la marchandise. C'est celui qui est issu du point de vente. */
	private Decimal initialAmount = null;

	/**
	 * Amount of one item as received from the point of sale; null until set.
	 */
	public final Decimal getInitialAmount() {
		return this.initialAmount;
	}

	public final void setInitialAmount(Decimal initialAmount) {
		this.initialAmount = initialAmount;
	}

}
