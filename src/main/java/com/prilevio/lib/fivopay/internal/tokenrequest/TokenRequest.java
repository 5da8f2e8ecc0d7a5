/*
 * Unauthorized GET request that passes its url to the base constructor and reads the reply with a
 * ShopParser through ResponseParser.readBodyOrReport. On success the parsed shop is posted through
 * the inherited handler to the ShopListener. The noRetry flag sets both the API version and
 * whether retries are allowed.
 */
package com.prilevio.lib.fivopay.internal.tokenrequest;

import com.prilevio.lib.fivopay.FivoPayConfig;
import com.prilevio.lib.fivopay.internal.shopparser.ShopParser;
import com.prilevio.lib.fivopay.internal.shoplistener.ShopListener;
import com.prilevio.lib.fivopay.internal.http.XmlRequest;
import com.prilevio.lib.fivopay.internal.webservice.WebServiceRequest;
import com.prilevio.lib.fivopay.internal.parser.ResponseParser;

import org.xml.sax.InputSource;

public final class TokenRequest extends XmlRequest {
    public ShopListener listener;

    /**
     * This flag drives getApiVersion and isRetryAllowed together, and it starts out false.
     */
    private boolean noRetry = false;

    public TokenRequest(FivoPayConfig config, String url, ShopListener listener) {
        super(config, url, listener);
        this.listener = listener;
        setAuthEnabled(false);
    }

    @Override
    public final boolean parseBody(InputSource source) {
        final ShopParser parser = new ShopParser();
        if (ResponseParser.readBodyOrReport(parser, source, this)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onShopResponse(parser.response);
                    }
                }
            });

            return true;
        } else {
            return false;
        }
    }

    @Override
    public final WebServiceRequest.HttpMethod getHttpMethod() {
        return WebServiceRequest.HttpMethod.GET;
    }

    @Override
    public final boolean expectsResponseBody() {
        return true;
    }

    @Override
    public final int getApiVersion() {
        // With noRetry false this yields 5; with it true, it yields 3.
        return noRetry ? 3 : 5;
    }

    @Override
    public final boolean isRetryAllowed() {
        // Retries are allowed exactly when noRetry is false, so the starting value permits them.
        return !noRetry;
    }
}
