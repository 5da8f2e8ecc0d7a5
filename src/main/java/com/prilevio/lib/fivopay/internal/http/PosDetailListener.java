/*
 * Forwards a non-null AckResponse object itself to onSuccess and reports every failure unchanged
 * through PaymentCalls.errorCode; a null response produces no callback.
 */
package com.prilevio.lib.fivopay.internal.http;

import com.prilevio.lib.fivopay.internal.acklistener.AckListener;
import com.prilevio.lib.fivopay.internal.ackresponse.AckResponse;
import com.prilevio.lib.fivopay.internal.error.WrappedException;
import com.prilevio.lib.fivopay.internal.webservice.WebServiceRequest;

/**
 * Wraps a {@link PaymentCalls.Callback} into an {@link AckListener}
 * for forwarding acknowledgement responses.
 */
public final class PosDetailListener implements AckListener {
    final PaymentCalls.Callback callback;

    public PosDetailListener(PaymentCalls.Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onAckResponse(AckResponse response) {
        if (response != null) {
            callback.onSuccess(response);
        }
    }

    @Override
    public void onResponse(WrappedException e, WebServiceRequest request) {
        // Example: a NetworkException wrapping an IOException reports 10001, and a ResultException
        // reports its own result code.
        callback.onError(PaymentCalls.errorCode(e));
    }
}
