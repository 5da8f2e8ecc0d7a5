/*
 * Response holding one PaymentRecord in the public field debtorBill, added to WebServiceResponse.
 */
package com.prilevio.lib.fivopay.internal.billresponse;

import com.prilevio.lib.fivopay.internal.payment.PaymentRecord;
import com.prilevio.lib.fivopay.internal.webservice.WebServiceResponse;

public class DebtorBillResponse extends WebServiceResponse {
    public PaymentRecord debtorBill;
}
