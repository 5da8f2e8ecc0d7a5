/*
 * Forwards the pos field of a non-null POS update response to onSuccess; a null response produces
 * no callback. For a ResultException, the result code is forced to 7307 when the request is an
 * AuthorizationCodeRequest that got HTTP 401. Codes 7001, 7307 and 7308 then become 20003, 20001
 * and 20002, and other codes and non-result errors use PaymentCalls.errorCode.
 */
package com.prilevio.lib.fivopay.internal.http;

import com.prilevio.lib.fivopay.internal.authrequest.AuthorizationCodeRequest;
import com.prilevio.lib.fivopay.internal.error.ResultException;
import com.prilevio.lib.fivopay.internal.error.WrappedException;
import com.prilevio.lib.fivopay.internal.poslistener.PosUpdateListener;
import com.prilevio.lib.fivopay.internal.posresponse.PosUpdateResponse;
import com.prilevio.lib.fivopay.internal.webservice.WebServiceRequest;

/**
 * Wraps a {@link PaymentCalls.Callback} into a {@link PosUpdateListener}
 * for POS update responses.
 */
public final class TerminalRegisterListener implements PosUpdateListener {
    final PaymentCalls.Callback callback;

    public TerminalRegisterListener(PaymentCalls.Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onPosUpdateResponse(PosUpdateResponse response) {
        if (response != null) {
            callback.onSuccess(response.pos);
        }
    }

    @Override
    public void onResponse(WrappedException e, WebServiceRequest request) {
        if (e instanceof ResultException) {
            int resultCode = ((ResultException) e).resultCode;
            // A 401 on the authorization code request is treated as result code 7307
            if (request != null
                    && request instanceof AuthorizationCodeRequest
                    && request.httpStatus == 401) {
                resultCode = 7307;
            }
            // The rewrite happens before these checks, so a 401 on an AuthorizationCodeRequest
            // reports 20001 even if the server's result code was 7001 or 7308. Each branch
            // returns, so only one onError fires.
            if (resultCode == 7001) {
                callback.onError(20003);
                return;
            }
            if (resultCode == 7307) {
                callback.onError(20001);
                return;
            }
            if (resultCode == 7308) {
                callback.onError(20002);
                return;
            }
        }
        callback.onError(PaymentCalls.errorCode(e));
    }
}
