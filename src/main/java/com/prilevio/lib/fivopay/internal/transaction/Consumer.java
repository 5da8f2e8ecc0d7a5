package com.prilevio.lib.fivopay.internal.transaction;

import java.io.Serializable;

/* Classe permettant d'envoyer des informations sur le client*/
public final class Consumer implements Serializable {

	/**
	 * Any change to the fields of this class must bump this version, or previously serialized
	 * consumers will fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	
	/* Code externe du client (numéro de client, badge…) */
	private String externalId = null;
	
	/* Code barre du client */
	private String barCode = null;
	
	/* Code QR du client */
	private String QRCode = null;
	
	/* Téléphone du client */
	private String phone = null;
	
	/* Sticker NFC du client */
	private NfcSticker nfcSticker = null;
	
	/* Nom du client */
	private String lastName = null;
	
	/* Prénom du client */
	private String firstName = null;

	public final String getExternalId() {
		return this.externalId;
	}

	public final void setExternalId(String externalId) {
		this.externalId = externalId;
	}

	public final String getBarCode() {
		return this.barCode;
	}

	public final void setBarCode(String barCode) {
		this.barCode = barCode;
	}

	public final String getQRCode() {
		return this.QRCode;
	}

	public final void setQRCode(String QRCode) {
		this.QRCode = QRCode;
	}

	public final String getPhone() {
		return this.phone;
	}

	public final void setPhone(String phone) {
		this.phone = phone;
	}

	/**
	 * The sticker object is returned as stored, so changes made through it are visible on this
	 * consumer.
	 */
	public final NfcSticker getNfcSticker() {
		return this.nfcSticker;
	}

	public final void setNfcSticker(NfcSticker nfcSticker) {
		this.nfcSticker = nfcSticker;
	}

	public final String getLastName() {
		return this.lastName;
	}

	public final void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public final String getFirstName() {
		return this.firstName;
	}

	public final void setFirstName(String firstName) {
		this.firstName = firstName;
	}	
	
}
