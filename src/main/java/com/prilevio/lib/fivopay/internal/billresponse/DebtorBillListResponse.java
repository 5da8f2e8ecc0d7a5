/*
 * Response holding a single PaymentRecord, not a list, in the public field debtorBill.
 */
package com.prilevio.lib.fivopay.internal.billresponse;

import com.prilevio.lib.fivopay.internal.payment.PaymentRecord;
import com.prilevio.lib.fivopay.internal.webservice.WebServiceResponse;

public class DebtorBillListResponse extends WebServiceResponse {
    public PaymentRecord debtorBill;
}
