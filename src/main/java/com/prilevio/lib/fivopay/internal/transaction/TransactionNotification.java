/*
 * Carries a notification about an ElectronicMoneyTransaction: when it was sent, the id of the
 * point of sale, an hmac string and the transaction data itself. All four fields start null and
 * are plain get/set pairs with no checks, and no code here computes or checks the hmac.
 */
package com.prilevio.lib.fivopay.internal.transaction;

import com.prilevio.lib.fivopay.internal.date.PayDate;

import java.io.Serializable;

public final class TransactionNotification implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/* Timestamp de l'envoi de la notification */
	private PayDate timestamp = null;
	
	/* Identifiant du point de vente ayant traité la transaction */
	private String posId = null;
	
	/* HMAC de la notification */
	private String hmac = null;
	
	/* Donnees sur la transaction */
	private ElectronicMoneyTransaction electronicMoneyTransaction = null;

	public final PayDate getTimestamp() {
		return this.timestamp;
	}

	public final void setTimestamp(PayDate timestamp) {
		this.timestamp = timestamp;
	}

	public final String getPosId() {
		return this.posId;
	}

	public final void setPosId(String posId) {
		this.posId = posId;
	}

	public final String getHmac() {
		return this.hmac;
	}

	public final void setHmac(String hmac) {
		this.hmac = hmac;
	}

	/**
	 * Returns the nested transaction, which in turn links to the consumer, the PosTerminal, the
	 * amounts and the status.
	 */
	public final ElectronicMoneyTransaction getElectronicMoneyTransaction() {
		return this.electronicMoneyTransaction;
	}

	public final void setElectronicMoneyTransaction(ElectronicMoneyTransaction electronicMoneyTransaction) {
		this.electronicMoneyTransaction = electronicMoneyTransaction;
	}	
	
}
