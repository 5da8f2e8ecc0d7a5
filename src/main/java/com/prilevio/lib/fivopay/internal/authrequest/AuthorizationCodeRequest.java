/*
 * Builds a POST request, API version 5, that sends an authorization code with grant type
 * authorization_code and expects a response body. A DataParser reads the body, and on success the
 * parsed response goes to the DataListener through the inherited handler.
 */
package com.prilevio.lib.fivopay.internal.authrequest;

import com.prilevio.lib.fivopay.FivoPayConfig;
import com.prilevio.lib.fivopay.internal.dataparser.DataParser;
import com.prilevio.lib.fivopay.internal.datalistener.DataListener;
import com.prilevio.lib.fivopay.internal.http.XmlRequest;
import com.prilevio.lib.fivopay.internal.webservice.WebServiceRequest;
import com.prilevio.lib.fivopay.internal.parser.ResponseParser;

import org.xml.sax.InputSource;

public final class AuthorizationCodeRequest extends XmlRequest {

    /**
     * The posted callback reads this field when it runs, not when it is queued, so setting it to
     * null in between suppresses the callback.
     */
    public DataListener listener;

    public AuthorizationCodeRequest(FivoPayConfig config, String shopid, String authorizationCode, DataListener listener) {
        super(config, shopid, listener);
        this.listener = listener;
        addParameter("code", authorizationCode);
        addParameter("grant_type", "authorization_code");
    }

    @Override
    public final boolean parseBody(InputSource source) {
        final DataParser parser = new DataParser();
        if (ResponseParser.readBodyOrReport(parser, source, this)) {
            // The listener is queued on the handler instead of called directly, so it runs
            // wherever that handler dispatches, after parseBody has returned true.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onDataResponse(parser.response);
                    }
                }
            });
            return true;
        } else {
            // Parsing failed, and no listener callback is queued from here.
            return false;
        }
    }

    @Override
    public final WebServiceRequest.HttpMethod getHttpMethod() {
        return WebServiceRequest.HttpMethod.POST;
    }

    @Override
    public final boolean expectsResponseBody() {
        return true;
    }

    @Override
    public final int getApiVersion() {
        return 5;
    }
}
