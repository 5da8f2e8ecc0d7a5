/*
 * Response holding one StatusReport in the public field creditorPaymentState, on top of the
 * WebServiceResponse base.
 */
package com.prilevio.lib.fivopay.internal.billresponse;

import com.prilevio.lib.fivopay.internal.payment.StatusReport;
import com.prilevio.lib.fivopay.internal.webservice.WebServiceResponse;

public class CreditorPaymentStateResponse extends WebServiceResponse {
    public StatusReport creditorPaymentState;
}
