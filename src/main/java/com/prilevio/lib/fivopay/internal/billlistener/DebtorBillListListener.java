/*
 * Callback contract extending ResponseListener that receives a DebtorBillListResponse through
 * onDebtorBillList.
 */
package com.prilevio.lib.fivopay.internal.billlistener;

import com.prilevio.lib.fivopay.internal.billresponse.DebtorBillListResponse;
import com.prilevio.lib.fivopay.internal.webservice.ResponseListener;

public interface DebtorBillListListener extends ResponseListener {

    void onDebtorBillList(DebtorBillListResponse billResponse);
}
