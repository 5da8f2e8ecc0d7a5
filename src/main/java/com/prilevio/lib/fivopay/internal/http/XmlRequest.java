/*
 * Request base that passes only 2xx responses to the subclass body parser and routes other status
 * codes to a generic error parser, using the version-5 endpoint.
 */
package com.prilevio.lib.fivopay.internal.http;

import com.prilevio.lib.fivopay.FivoPayConfig;
import com.prilevio.lib.fivopay.internal.baseparser.GenericResponseParser;
import com.prilevio.lib.fivopay.internal.baseparser.XmlResponseParser;
import com.prilevio.lib.fivopay.internal.webservice.ResponseListener;

import org.xml.sax.InputSource;

public abstract class XmlRequest extends AuthorizedRequest {
    public abstract boolean parseBody(InputSource inputSource);

    public XmlRequest(FivoPayConfig fivoPayConfig, String action, ResponseListener responseListener) {
        super(fivoPayConfig, action, responseListener);
    }

    @Override
    public final boolean parseResponse(InputSource data) {
        // Status 199, or 300 and above such as 404, goes to reportError and returns false without
        // calling parseBody.
        if (this.responseCode < 200 || this.responseCode >= 300) {
            reportError(data);
            return false;
        }
        return parseBody(data);
    }

    public void reportError(InputSource data) {
        GenericResponseParser responseListener = new GenericResponseParser();
        // Response state is cleared before the body is parsed with GenericResponseParser against
        // this request.
        resetResponse();
        XmlResponseParser.parse(responseListener, data, this);
    }

    @Override
    protected final String getAcceptHeader() {
        return "application/vnd.com.prilevio+json;version=4";
    }

    /**
     * Version 5 makes RequestUrls return config.apiUrl unchanged.
     */
    @Override
    protected int getApiVersion() {
        return 5;
    }
}
