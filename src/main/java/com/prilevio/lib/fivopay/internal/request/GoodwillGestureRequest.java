/*
 * Builds a retryable POST request (API version 5) that sends a Transfer under the
 * GoodwillGestureRequest parameter and expects a debtor bill list back. It sets 10000 for both the
 * connect and read timeouts. A body that readBodyOrReport accepts is delivered to the listener
 * through a runnable posted on handler.
 */
package com.prilevio.lib.fivopay.internal.request;

import com.prilevio.lib.fivopay.FivoPayConfig;
import com.prilevio.lib.fivopay.internal.billparser.DebtorBillListParser;
import com.prilevio.lib.fivopay.internal.billlistener.DebtorBillListListener;
import com.prilevio.lib.fivopay.internal.billresponse.DebtorBillListResponse;
import com.prilevio.lib.fivopay.internal.http.XmlRequest;
import com.prilevio.lib.fivopay.internal.payment.Transfer;
import com.prilevio.lib.fivopay.internal.webservice.WebServiceRequest.HttpMethod;
import com.prilevio.lib.fivopay.internal.parser.ResponseParser;

import org.xml.sax.InputSource;

public final class GoodwillGestureRequest extends XmlRequest {

    public DebtorBillListListener listener;

    public GoodwillGestureRequest(FivoPayConfig config, String url,
                                     Transfer transfer, DebtorBillListListener listener) {
        super(config, url, listener);
        this.listener = listener;

        addParameter("GoodwillGestureRequest", transfer);
    }

    @Override
    public boolean parseBody(InputSource is) {
        final DebtorBillListParser parser = new DebtorBillListParser();

        // Unlike the creditor requests, no field of the parsed response is checked, so any
        // accepted body counts as success. The listener receives whatever parser.response holds.
        if(ResponseParser.readBodyOrReport(parser, is, this)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if(listener != null) {
                        DebtorBillListResponse result = parser.response;
                        listener.onDebtorBillList(result);
                    }
                }
            });
            return true;
        }
        // False when readBodyOrReport rejects the body; the listener is not notified.
        return false;
    }

    @Override
    public HttpMethod httpMethod() {
        return HttpMethod.POST;
    }

    @Override
    public int connectTimeout() {
        return 10000;
    }

    @Override
    public int readTimeout() {
        return 10000;
    }

    @Override
    public boolean isRetryable() {
        return true;
    }

    @Override
    public int getApiVersion() {
        return 5;
    }
}
