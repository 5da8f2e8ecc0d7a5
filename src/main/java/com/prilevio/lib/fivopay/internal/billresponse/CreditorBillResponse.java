/*
 * Response holding one Payment in the public field creditorBill, for callers to read.
 */
package com.prilevio.lib.fivopay.internal.billresponse;

import com.prilevio.lib.fivopay.internal.payment.Payment;
import com.prilevio.lib.fivopay.internal.webservice.WebServiceResponse;

public class CreditorBillResponse extends WebServiceResponse {
    public Payment creditorBill;
}
