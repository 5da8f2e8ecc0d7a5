/*
 * Forwards the shop field of a non-null ShopResponse to onSuccess, with no callback for a null
 * response. Every failure is reported unchanged through PaymentCalls.errorCode.
 */
package com.prilevio.lib.fivopay.internal.http;

import com.prilevio.lib.fivopay.internal.error.WrappedException;
import com.prilevio.lib.fivopay.internal.shoplistener.ShopListener;
import com.prilevio.lib.fivopay.internal.shopresponse.ShopResponse;
import com.prilevio.lib.fivopay.internal.webservice.WebServiceRequest;

/**
 * Wraps a {@link PaymentCalls.Callback} into a {@link ShopListener}
 * for forwarding shop responses.
 */
public final class TokenRequestListener implements ShopListener {
    final PaymentCalls.Callback callback;

    public TokenRequestListener(PaymentCalls.Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onShopResponse(ShopResponse response) {
        if (response != null) {
            callback.onSuccess(response.shop);
        }
    }

    @Override
    public void onResponse(WrappedException error, WebServiceRequest request) {
        // Example: a ServerException reports 10002. An error that is neither a result error, a
        // network error caused by an IOException, nor a server error reports 10000.
        callback.onError(PaymentCalls.errorCode(error));
    }
}
