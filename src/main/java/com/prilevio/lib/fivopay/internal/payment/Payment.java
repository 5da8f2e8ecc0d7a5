/*
 * Read-only view of a server bill: it has getters only, and nothing in the class sets its fields.
 * It keeps initialAmount and amount as separate values.
 */
package com.prilevio.lib.fivopay.internal.payment;

import java.math.BigInteger;

/**
 * Bill of a payment as the server returns it; amounts are in minor units.
 */
public class Payment {

    private String externalId;
    private PartyIdentification debtor;
    private String currency;
    private BigInteger initialAmount;
    private BigInteger amount;
    private PaymentStatus status;
    /**
     * Read together with status; the enum lists causes such as insufficient funds, an unknown
     * consumer or cancellation by either party.
     */
    private RefusalReason refusalReason;

    public String getExternalId() {
        return externalId;
    }

    public PartyIdentification getDebtor() {
        return debtor;
    }

    public String getCurrency() {
        return currency;
    }

    public BigInteger getInitialAmount() {
        return initialAmount;
    }

    public BigInteger getAmount() {
        return amount;
    }

    public PaymentStatus getStatus() {
        return status;
    }

    public RefusalReason getRefusalReason() {
        return refusalReason;
    }
}
