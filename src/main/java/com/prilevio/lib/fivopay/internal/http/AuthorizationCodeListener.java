/*
 * Adapts a DataListener to a PaymentCalls.Callback: a non-null data response goes whole to
 * onSuccess, and each failure becomes a single onError code. For a ResultException, the result
 * code is first forced to 7307 when the request is an AuthorizationCodeRequest that got HTTP 401.
 * Codes 7001, 7307 and 7308 then map to 20003, 20001 and 20002, and anything else falls back to
 * PaymentCalls.errorCode.
 */
package com.prilevio.lib.fivopay.internal.http;

import com.prilevio.lib.fivopay.internal.authrequest.AuthorizationCodeRequest;
import com.prilevio.lib.fivopay.internal.datalistener.DataListener;
import com.prilevio.lib.fivopay.internal.dataresponse.DataResponse;
import com.prilevio.lib.fivopay.internal.error.ResultException;
import com.prilevio.lib.fivopay.internal.error.WrappedException;
import com.prilevio.lib.fivopay.internal.webservice.WebServiceRequest;

/**
 * Wraps a {@link PaymentCalls.Callback} into a {@link DataListener}
 * for forwarding data responses.
 */
public final class AuthorizationCodeListener implements DataListener {
    final PaymentCalls.Callback callback;

    public AuthorizationCodeListener(PaymentCalls.Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onDataResponse(DataResponse response) {
        // A null response triggers no callback at all, so the caller hears neither success nor
        // error.
        if (response != null) {
            callback.onSuccess(response);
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
            // Example: a 7308 result on a request that is not an AuthorizationCodeRequest reports
            // 20002. Each branch returns, so the fallback below never reports a second code.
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
