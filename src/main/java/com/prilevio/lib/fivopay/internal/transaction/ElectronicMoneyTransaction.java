package com.prilevio.lib.fivopay.internal.transaction;

import com.prilevio.lib.fivopay.internal.offer.Offer;
import com.prilevio.lib.fivopay.internal.offer.ShopDetails;
import com.prilevio.lib.fivopay.internal.date.PayDate;
import com.prilevio.lib.fivopay.internal.decimal.Decimal;
import com.prilevio.lib.fivopay.internal.terminal.PosTerminal;

import java.io.Serializable;

/*
** Classe permettant d’envoyer une demande de paiement par portefeuille électronique ou de récuperer les informations 
** sur la transaction
*/
public final class ElectronicMoneyTransaction implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/* Client */
	private Consumer consumer = null;
	
	/* Devise */
	private CurrencyDetails currency = null;
	
	/* Date de la demande de paiement */
	private PayDate date = null;
	
	/* Référence opaque de la transaction */
	private String externalId = null;
	
	/* Montant total initial de la transaction. C'est le montant issu du point de vente. */
	private Decimal initialAmount = null;
	
	/* Détail de la transaction */
	private TransactionDetails electronicMoneyTransactionDetails = null;
	
	/* Montant total final de la transaction. C'est le montant sur lequel le client engage sa responsabilité de paiement. */
	private Decimal finalAmount;
	
	/* Point de vente ayant effectué la transaction */
	private PosTerminal pos = null;
	
	/* Magasin du marchand concerné par la transaction */
	private ShopDetails shop = null;
	
	/* Identifiant alphanumérique de la transaction */
	private String merchantTransactionId = null;
	
	/* Statut de la transaction */
	private TransactionStatus2 status;
	
	/* Identifiant interne de la transaction de demande de paiement */
	private String uuid = null;

	/* Promotion appliquée à la transaction */
	private Offer offer;

	/**
	 * PENDING is the only non-final status listed; the REFUSED variants distinguish which party
	 * refused.
	 */
	public enum TransactionStatus2 {
		PENDING,REFUSED,REFUSED_BY_BUSINESS_RULE,REFUSED_BY_CONSUMER,REFUSED_BY_POS,VALIDATED,FAILED,REFUNDED, EXPIRED
	}

	public final Consumer getConsumer() {
		return this.consumer;
	}

	public final void setConsumer(Consumer consumer) {
		this.consumer = consumer;
	}

	public final CurrencyDetails getCurrency() {
		return this.currency;
	}

	public final void setCurrency(CurrencyDetails currency) {
		this.currency = currency;
	}

	public final PayDate getDate() {
		return this.date;
	}

	public final void setDate(PayDate date) {
		this.date = date;
	}

	public final String getExternalId() {
		return this.externalId;
	}

	public final void setExternalId(String externalId) {
		this.externalId = externalId;
	}

	/**
	 * Amount as sent by the point of sale; it may differ from the final amount once an offer is
	 * applied.
	 */
	public final Decimal getInitialAmount() {
		return this.initialAmount;
	}

	public final void setInitialAmount(Decimal initialAmount) {
		this.initialAmount = initialAmount;
	}

	public final PosTerminal getPos() {
		return this.pos;
	}

	public final void setPos(PosTerminal pos) {
		this.pos = pos;
	}

	public final ShopDetails getShop() {
		return this.shop;
	}

	public final void setShop(ShopDetails shop) {
		this.shop = shop;
	}

	public final String getMerchantTransactionId() {
		return this.merchantTransactionId;
	}

	/**
	 * The parameter name differs from the field, but the value is stored as the merchant
	 * transaction id.
	 */
	public final void setMerchantTransactionId(String externalTransactionId) {
		this.merchantTransactionId = externalTransactionId;
	}

	public final TransactionStatus2 getStatus() {
		return this.status;
	}

	public final void setStatus(TransactionStatus2 status) {
		this.status = status;
	}

	public final String getUuid() {
		return this.uuid;
	}

	public final void setUuid(String uuid) {
		this.uuid = uuid;
	}

	/**
	 * May be null; the details object is not created by this class.
	 */
	public final TransactionDetails getElectronicMoneyTransactionDetails() {
		return this.electronicMoneyTransactionDetails;
	}

	public final void setElectronicMoneyTransactionDetails(TransactionDetails electronicMoneyTransactionDetails) {
		this.electronicMoneyTransactionDetails = electronicMoneyTransactionDetails;
	}

	public final Offer getOffer() {
		return this.offer;
	}

	public final void setOffer(Offer offer) {
		this.offer = offer;
	}

	/**
	 * Unlike the other fields, this one has no explicit initializer, but it still starts as null.
	 */
	public final Decimal getFinalAmount() {
		return this.finalAmount;
	}

	public final void setFinalAmount(Decimal finalAmount) {
		this.finalAmount = finalAmount;
	}
	
}
