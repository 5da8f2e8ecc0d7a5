/*
 * Splits creditor responses over two callbacks: a creditor bill goes to paymentCallback's
 * onSuccess, and a payment state goes to statusCallback's onSuccess. Every failure, of any kind,
 * is reported only to statusCallback through PaymentCalls.errorCode, so paymentCallback never
 * receives onError.
 */
package com.prilevio.lib.fivopay.internal.http;

import com.prilevio.lib.fivopay.internal.billlistener.CreditorBillListener;
import com.prilevio.lib.fivopay.internal.billresponse.CreditorBillResponse;
import com.prilevio.lib.fivopay.internal.billresponse.CreditorPaymentStateResponse;
import com.prilevio.lib.fivopay.internal.error.WrappedException;
import com.prilevio.lib.fivopay.internal.webservice.WebServiceRequest;

/**
 * Wraps a pair of {@link PaymentCalls.Callback} instances into a
 * {@link CreditorBillListener} for creditor bill / payment state responses.
 */
public final class CreditorPaymentStatesListener implements CreditorBillListener {
    final PaymentCalls.Callback paymentCallback;
    final PaymentCalls.Callback statusCallback;

    public CreditorPaymentStatesListener(PaymentCalls.Callback paymentCallback,
                                       PaymentCalls.Callback statusCallback) {
        this.paymentCallback = paymentCallback;
        this.statusCallback = statusCallback;
    }

    @Override
    public void onCreditorBill(CreditorBillResponse response) {
        // The response must be non-null; its creditorBill is forwarded even when that field is
        // null.
        paymentCallback.onSuccess(response.creditorBill);
    }

    @Override
    public void onCreditorPaymentState(CreditorPaymentStateResponse response) {
        statusCallback.onSuccess(response.creditorPaymentState);
    }

    @Override
    public void onResponse(WrappedException e, WebServiceRequest request) {
        // Example: a ServerException gives statusCallback.onError(10002), and a ResultException
        // with code 7002 gives 7002.
        statusCallback.onError(PaymentCalls.errorCode(e));
    }
}
