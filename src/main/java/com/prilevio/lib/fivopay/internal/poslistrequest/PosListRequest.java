/*
 * Authorized GET request, API version 5, that adds no parameters of its own and expects a response
 * body. An OfflineParser reads the body through ResponseParser.readAndCheck, and on success the
 * parsed result is posted through the inherited handler to the OfflineListener.
 */
package com.prilevio.lib.fivopay.internal.poslistrequest;

import com.prilevio.lib.fivopay.FivoPayConfig;
import com.prilevio.lib.fivopay.internal.offlineparser.OfflineParser;
import com.prilevio.lib.fivopay.internal.offlinelistener.OfflineListener;
import com.prilevio.lib.fivopay.internal.http.AuthorizedRequest;
import com.prilevio.lib.fivopay.internal.webservice.WebServiceRequest;
import com.prilevio.lib.fivopay.internal.parser.ResponseParser;

import org.xml.sax.InputSource;

public final class PosListRequest extends AuthorizedRequest {

    /**
     * The posted runnable reads this field only when it runs, so a listener set to null after
     * queuing receives nothing.
     */
    public OfflineListener listener;

    public PosListRequest(FivoPayConfig config, String shopUuid, OfflineListener listener) {
        super(config, shopUuid, listener);
        this.listener = listener;
    }

    @Override
    public final boolean parseResponse(InputSource source) {
        final OfflineParser parser = new OfflineParser();
        if (ResponseParser.readAndCheck(parser, source, this)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onOfflineResponse(parser.response);
                    }
                }
            });
            // True means parsing succeeded, but the listener has not been called yet; that happens
            // when the handler runs the runnable.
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
        return 5;
    }
}
