package com.prilevio.lib.fivopay.internal.payment;

/**
 * Creditor or debtor of a payment: how it is identified, and its id on the server.
 */
public class PartyIdentification {

    private IdentificationType identificationType;
    private String identificationValue;
    /**
     * No setter here. GoodwillGestureMapper reads it as the consumer id of a goodwill gesture.
     */
    private String externalId;

    public IdentificationType getIdentificationType() {
        return identificationType;
    }

    public void setIdentificationType(IdentificationType identificationType) {
        this.identificationType = identificationType;
    }

    public void setIdentificationValue(String identificationValue) {
        this.identificationValue = identificationValue;
    }

    public String getExternalId() {
        return externalId;
    }
}
