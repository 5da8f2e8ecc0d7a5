package com.prilevio.lib.fivopay.internal.payment;

import java.util.HashMap;

/**
 * Payment order taken offline, funded by the merchant until it is synchronised.
 */
public class FundedPaymentOrder extends PaymentOrder {

    /**
     * Write-only here: both fields have setters but no getters in this class.
     */
    private PaymentStrategy fundingOption;
    private HashMap<String, String> technicalData;

    public void setFundingOption(PaymentStrategy fundingOption) {
        this.fundingOption = fundingOption;
    }

    public void setTechnicalData(HashMap<String, String> technicalData) {
        // The map is kept by reference, so later changes by the caller show through.
        this.technicalData = technicalData;
    }
}
