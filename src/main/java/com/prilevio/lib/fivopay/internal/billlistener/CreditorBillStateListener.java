/*
 * Callback contract extending ResponseListener with separate callbacks for a CreditorBillResponse
 * and a CreditorPaymentStateResponse, each method name ending in Response.
 */
package com.prilevio.lib.fivopay.internal.billlistener;

import com.prilevio.lib.fivopay.internal.billresponse.CreditorBillResponse;
import com.prilevio.lib.fivopay.internal.billresponse.CreditorPaymentStateResponse;
import com.prilevio.lib.fivopay.internal.webservice.ResponseListener;

public interface CreditorBillStateListener extends ResponseListener {

    void onCreditorBillResponse(CreditorBillResponse creditorBillResponse);

    void onCreditorPaymentStateResponse(CreditorPaymentStateResponse creditorPaymentStateResponse);
}
