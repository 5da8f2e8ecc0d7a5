/*
 * Forwards the debtorBill field of a debtor bill list response to onSuccess and turns each failure
 * into one error code. Result codes 22 and 7201 are both reported as 21010. Other result codes and
 * every non-result error go through PaymentCalls.errorCode.
 */
package com.prilevio.lib.fivopay.internal.http;

import com.prilevio.lib.fivopay.internal.billlistener.DebtorBillListListener;
import com.prilevio.lib.fivopay.internal.billresponse.DebtorBillListResponse;
import com.prilevio.lib.fivopay.internal.error.ResultException;
import com.prilevio.lib.fivopay.internal.error.WrappedException;
import com.prilevio.lib.fivopay.internal.webservice.WebServiceRequest;

/**
 * Wraps a {@link PaymentCalls.Callback} into a {@link DebtorBillListListener}
 * for debtor bill responses, with error code translation.
 */
public final class GoodwillGestureListener implements DebtorBillListListener {
    final PaymentCalls.Callback callback;

    public GoodwillGestureListener(PaymentCalls.Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onDebtorBillList(DebtorBillListResponse response) {
        // There is no null check here, so the response must be non-null; a null debtorBill is
        // forwarded as is.
        callback.onSuccess(response.debtorBill);
    }

    @Override
    public void onResponse(WrappedException e, WebServiceRequest request) {
        if (e instanceof ResultException) {
            int resultCode = ((ResultException) e).resultCode;
            // Result codes 22 and 7201 are both reported as 21010
            if (resultCode == 22
                    || resultCode == 7201) {
                callback.onError(21010);
            } else {
                callback.onError(PaymentCalls.errorCode(e));
            }
        } else {
            // A NetworkException caused by an IOException gives 10001, a ServerException gives
            // 10002, and anything else gives 10000.
            callback.onError(PaymentCalls.errorCode(e));
        }
    }
}
