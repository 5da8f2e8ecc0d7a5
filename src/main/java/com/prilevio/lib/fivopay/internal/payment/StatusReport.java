package com.prilevio.lib.fivopay.internal.payment;

/**
 * State of a payment request still waiting for the consumer.
 */
public class StatusReport {

    /**
     * There is no setter in this class, so a new instance reports null.
     */
    private String uuid;

    public String getUuid() {
        return uuid;
    }
}
