/*
 * Callback contract extending ResponseListener, with one callback for a CreditorBillResponse and
 * one for a DebtorBillResponse.
 */
package com.prilevio.lib.fivopay.internal.billlistener;

import com.prilevio.lib.fivopay.internal.billresponse.CreditorBillResponse;
import com.prilevio.lib.fivopay.internal.billresponse.DebtorBillResponse;
import com.prilevio.lib.fivopay.internal.webservice.ResponseListener;

public interface CreditorDebtorBillListener extends ResponseListener {

    void onCreditorBill(CreditorBillResponse creditorBillResponse);

    void onDebtorBill(DebtorBillResponse debtorBillResponse);
}
