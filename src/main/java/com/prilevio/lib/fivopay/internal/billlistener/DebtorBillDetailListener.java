/*
 * Callback contract extending ResponseListener that receives a DebtorBillListResponse through
 * onDebtorBillListResponse.
 */
package com.prilevio.lib.fivopay.internal.billlistener;

import com.prilevio.lib.fivopay.internal.billresponse.DebtorBillListResponse;
import com.prilevio.lib.fivopay.internal.webservice.ResponseListener;

public interface DebtorBillDetailListener extends ResponseListener {

    void onDebtorBillListResponse(DebtorBillListResponse debtorBillListResponse);
}
