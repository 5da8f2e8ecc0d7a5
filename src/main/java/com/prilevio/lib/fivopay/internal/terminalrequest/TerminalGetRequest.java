/*
 * GET request, API version 5, that looks up POS data by a terminal reference, with authorization
 * turned off and retries allowed. A PosListParser reads the body through
 * ResponseParser.readBodyOrReport, and on success the parsed list is posted through the inherited
 * handler to the PosListListener.
 */
package com.prilevio.lib.fivopay.internal.terminalrequest;

import com.prilevio.lib.fivopay.FivoPayConfig;
import com.prilevio.lib.fivopay.internal.posparser.PosListParser;
import com.prilevio.lib.fivopay.internal.poslistener.PosListListener;
import com.prilevio.lib.fivopay.internal.http.XmlRequest;
import com.prilevio.lib.fivopay.internal.webservice.WebServiceRequest;
import com.prilevio.lib.fivopay.internal.parser.ResponseParser;

import org.xml.sax.InputSource;

public final class TerminalGetRequest extends XmlRequest {

    public PosListListener listener;

    public TerminalGetRequest(FivoPayConfig config, String mShopUuid, String terminalReference, PosListListener listener) {
        super(config, mShopUuid, listener);
        this.listener = listener;
        // Authorization is turned off for this request alone, inside the constructor, so it is set
        // before any sending.
        setAuthEnabled(false);
        addParameter("terminalReference", terminalReference);
    }

    @Override
    public final boolean parseBody(InputSource source) {
        final PosListParser parser = new PosListParser();
        if (ResponseParser.readBodyOrReport(parser, source, this)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The listener is read at callback time, so one cleared after queuing receives
                    // nothing.
                    if (listener != null) {
                        listener.onPosListResponse(parser.response);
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
    public final boolean isRetryAllowed() {
        // Permits the inherited request machinery to retry this GET.
        return true;
    }

    @Override
    public final int getApiVersion() {
        return 5;
    }
}
