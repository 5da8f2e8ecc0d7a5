/*
 * Reduces a POS list response to its first terminal and passes it to onSuccess, or passes null
 * when the list is null or empty. On failure, a ResultException from an AuthorizationCodeRequest
 * that got HTTP 401 becomes 20001. Every other error keeps the code from PaymentCalls.errorCode.
 */
package com.prilevio.lib.fivopay.internal.http;

import com.prilevio.lib.fivopay.internal.authrequest.AuthorizationCodeRequest;
import com.prilevio.lib.fivopay.internal.error.ResultException;
import com.prilevio.lib.fivopay.internal.error.WrappedException;
import com.prilevio.lib.fivopay.internal.poslistener.PosListListener;
import com.prilevio.lib.fivopay.internal.posresponse.PosListResponse;
import com.prilevio.lib.fivopay.internal.terminal.PosTerminal;
import com.prilevio.lib.fivopay.internal.webservice.WebServiceRequest;

/**
 * Wraps a {@link PaymentCalls.Callback} into a {@link PosListListener}
 * for POS list responses.
 */
public final class TerminalGetListener implements PosListListener {
    final PaymentCalls.Callback callback;

    public TerminalGetListener(PaymentCalls.Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onPosListResponse(PosListResponse response) {
        PosTerminal posTerminal = null;
        // Only element 0 is kept; a missing or empty list still counts as success, with a null
        // terminal.
        if (response.pos != null && !response.pos.isEmpty()) {
            posTerminal = response.pos.get(0);
        }
        callback.onSuccess(posTerminal);
    }

    @Override
    public void onResponse(WrappedException e, WebServiceRequest request) {
        // Only this 401 case is remapped; result codes such as 7001 or 7307 pass through errorCode
        // unchanged.
        if (e instanceof ResultException
                && request != null
                && request instanceof AuthorizationCodeRequest
                && request.httpStatus == 401) {
            callback.onError(20001);
            return;
        }
        callback.onError(PaymentCalls.errorCode(e));
    }
}
