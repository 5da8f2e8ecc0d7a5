/*
 * POST request, API version 5, that sends a terminal reference without authorization and permits
 * retries. A PosUpdateParser reads the reply through ResponseParser.readBodyOrReport, and on
 * success the parsed update is posted through the inherited handler to the PosUpdateListener.
 */
package com.prilevio.lib.fivopay.internal.terminalrequest;

import com.prilevio.lib.fivopay.FivoPayConfig;
import com.prilevio.lib.fivopay.internal.posparser.PosUpdateParser;
import com.prilevio.lib.fivopay.internal.poslistener.PosUpdateListener;
import com.prilevio.lib.fivopay.internal.http.XmlRequest;
import com.prilevio.lib.fivopay.internal.webservice.WebServiceRequest;
import com.prilevio.lib.fivopay.internal.parser.ResponseParser;

import org.xml.sax.InputSource;

public final class TerminalRegisterRequest extends XmlRequest {

    public PosUpdateListener listener;

    public TerminalRegisterRequest(FivoPayConfig config, String mShopUuid, String terminalReference, PosUpdateListener listener) {
        super(config, mShopUuid, listener);
        this.listener = listener;
        addParameter("terminalReference", terminalReference);
        // Authorization is turned off after the parameter is added, and both steps finish in the
        // constructor, before the request can be sent.
        setAuthEnabled(false);
    }

    @Override
    public final boolean parseBody(InputSource source) {
        final PosUpdateParser parser = new PosUpdateParser();
        if (ResponseParser.readBodyOrReport(parser, source, this)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The null check happens when the posted runnable runs, not when it is queued.
                    if (listener != null) {
                        listener.onPosUpdateResponse(parser.response);
                    }
                }
            });

            return true;
        } else {
            // On a parse failure, false is returned and no update callback is queued.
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
    public final boolean isRetryAllowed() {
        return true;
    }

    @Override
    public final int getApiVersion() {
        return 5;
    }
}
