package com.prilevio.lib.fivopay.internal.http;

import com.prilevio.lib.fivopay.internal.billlistener.PaymentStateListener;
import com.prilevio.lib.fivopay.internal.billresponse.CreditorBillResponse;
import com.prilevio.lib.fivopay.internal.billresponse.CreditorPaymentStateResponse;
import com.prilevio.lib.fivopay.internal.error.WrappedException;
import com.prilevio.lib.fivopay.internal.webservice.WebServiceRequest;

/**
 * Wraps a pair of {@link PaymentCalls.Callback} instances into a
 * {@link PaymentStateListener} for creditor bill / payment state responses.
 */
public final class PaymentStateListenerAdapter implements PaymentStateListener {
    /**
     * Successes are split between the two callbacks, but every error goes to statusCallback only.
     */
    final PaymentCalls.Callback paymentCallback;
    final PaymentCalls.Callback statusCallback;

    public PaymentStateListenerAdapter(PaymentCalls.Callback paymentCallback,
                                       PaymentCalls.Callback statusCallback) {
        this.paymentCallback = paymentCallback;
        this.statusCallback = statusCallback;
    }

    @Override
    public void onCreditorBill(CreditorBillResponse response) {
        paymentCallback.onSuccess(response.creditorBill);
    }

    @Override
    public void onCreditorPaymentState(CreditorPaymentStateResponse response) {
        statusCallback.onSuccess(response.creditorPaymentState);
    }

    @Override
    public void onResponse(WrappedException e, WebServiceRequest request) {
        statusCallback.onError(PaymentCalls.errorCode(e));
    }
}
