/*
 * Authorized POST request that sends a pos identifier as a string parameter and reads the reply
 * with an AckParser through ResponseParser.readAndCheck. When that check passes, the parsed
 * acknowledgement goes to the AckListener through the inherited handler.
 */
package com.prilevio.lib.fivopay.internal.posdetailrequest;

import com.prilevio.lib.fivopay.FivoPayConfig;
import com.prilevio.lib.fivopay.internal.ackparser.AckParser;
import com.prilevio.lib.fivopay.internal.acklistener.AckListener;
import com.prilevio.lib.fivopay.internal.http.AuthorizedRequest;
import com.prilevio.lib.fivopay.internal.webservice.WebServiceRequest;
import com.prilevio.lib.fivopay.internal.parser.ResponseParser;

import org.xml.sax.InputSource;

public final class PosDetailRequest extends AuthorizedRequest {
    /**
     * The posted callback checks this field for null, so clearing it before the callback runs
     * drops the notification.
     */
    public AckListener listener;

    public PosDetailRequest(FivoPayConfig config, String shopUuid, String posUuid, AckListener listener) {
        super(config, shopUuid, listener);
        this.listener = listener;
        addStringParameter("pos", posUuid);
    }

    @Override
    public final boolean parseResponse(InputSource source) {
        final AckParser parser = new AckParser();
        if (ResponseParser.readAndCheck(parser, source, this)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onAckResponse(parser.response);
                    }
                }
            });
            // True reports a successful parse, and the listener call happens later on the handler.
            return true;
        } else {
            // No callback is queued when readAndCheck returns false.
            return false;
        }
    }

    @Override
    public final WebServiceRequest.HttpMethod getHttpMethod() {
        return WebServiceRequest.HttpMethod.POST;
    }
}
