/*
 * Forwards the debtorBill field of a debtor bill list response to onSuccess and maps each failure
 * to one code. A code of 7613 from PaymentCalls.errorCode is reported as 27613, and result codes
 * 22 and 7201 are reported as 21010. Everything else is reported as errorCode gives it.
 */
package com.prilevio.lib.fivopay.internal.http;

import com.prilevio.lib.fivopay.internal.billlistener.DebtorBillListListener;
import com.prilevio.lib.fivopay.internal.billresponse.DebtorBillListResponse;
import com.prilevio.lib.fivopay.internal.error.ResultException;
import com.prilevio.lib.fivopay.internal.error.WrappedException;
import com.prilevio.lib.fivopay.internal.webservice.WebServiceRequest;

/**
 * Wraps a {@link PaymentCalls.Callback} into a {@link DebtorBillListListener}
 * for debtor bill detail responses.
 */
public final class GoodwillGestureShopListener implements DebtorBillListListener {
    final PaymentCalls.Callback callback;

    public GoodwillGestureShopListener(PaymentCalls.Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onDebtorBillList(DebtorBillListResponse response) {
        callback.onSuccess(response.debtorBill);
    }

    @Override
    public void onResponse(WrappedException error, WebServiceRequest request) {
        int errorCode = PaymentCalls.errorCode(error);
        // errorCode yields 7613 only for a ResultException whose result code is 7613, because its
        // other paths return 10000 to 10002. So this test runs before the 22/7201 check without
        // overlapping it.
        if (errorCode == 7613) {
            callback.onError(27613);
        } else if (error instanceof ResultException) {
            // Result codes 22 and 7201 are both reported as 21010
            int resultCode = ((ResultException) error).resultCode;
            if (resultCode == 22
                    || resultCode == 7201) {
                callback.onError(21010);
            } else {
                callback.onError(PaymentCalls.errorCode(error));
            }
        } else {
            callback.onError(PaymentCalls.errorCode(error));
        }
    }
}
