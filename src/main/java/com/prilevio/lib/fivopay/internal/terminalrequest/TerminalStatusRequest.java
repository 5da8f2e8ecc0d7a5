/*
 * PUT request, API version 5, that sets a POS, given as a string parameter, to one of the Status
 * values, without authorization and with retries permitted. A PosParser reads the reply through
 * ResponseParser.readBodyOrReport, and on success the parsed POS is posted through the inherited
 * handler to the PosListener.
 */
package com.prilevio.lib.fivopay.internal.terminalrequest;

import com.prilevio.lib.fivopay.FivoPayConfig;
import com.prilevio.lib.fivopay.internal.posparser.PosParser;
import com.prilevio.lib.fivopay.internal.poslistener.PosListener;
import com.prilevio.lib.fivopay.internal.http.XmlRequest;
import com.prilevio.lib.fivopay.internal.webservice.WebServiceRequest;
import com.prilevio.lib.fivopay.internal.parser.ResponseParser;

import org.xml.sax.InputSource;

public final class TerminalStatusRequest extends XmlRequest {

    public PosListener listener;

    public TerminalStatusRequest(FivoPayConfig config, String mShopUuid, String mPosUuid, Status status, PosListener listener) {
        super(config, mShopUuid, listener);
        this.listener = listener;
        addStringParameter("pos", mPosUuid);
        // The enum itself goes to addParameter, not a string, so its form in the request depends
        // on that method.
        addParameter("status", status);
        setAuthEnabled(false);
    }

    @Override
    public final boolean parseBody(InputSource source) {
        final PosParser parser = new PosParser();
        if (ResponseParser.readBodyOrReport(parser, source, this)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onPosResponse(parser.response);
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
        return WebServiceRequest.HttpMethod.PUT;
    }

    @Override
    public final boolean expectsResponseBody() {
        return true;
    }

    @Override
    public final boolean isRetryAllowed() {
        return true;
    }

    @Override
    public final int getApiVersion() {
        return 5;
    }

    /**
     * These are the only two states this request can send.
     */
    public enum Status {
        VALIDATED, CLOSED
    }
}
