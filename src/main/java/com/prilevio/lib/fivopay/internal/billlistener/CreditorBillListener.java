/*
 * Callback contract extending ResponseListener, with one method for a CreditorBillResponse and one
 * for a CreditorPaymentStateResponse.
 */
package com.prilevio.lib.fivopay.internal.billlistener;

import com.prilevio.lib.fivopay.internal.billresponse.CreditorBillResponse;
import com.prilevio.lib.fivopay.internal.billresponse.CreditorPaymentStateResponse;
import com.prilevio.lib.fivopay.internal.webservice.ResponseListener;

public interface CreditorBillListener extends ResponseListener {

    void onCreditorBill(CreditorBillResponse creditorBillResponse);

    void onCreditorPaymentState(CreditorPaymentStateResponse creditorPaymentStateResponse);
}
