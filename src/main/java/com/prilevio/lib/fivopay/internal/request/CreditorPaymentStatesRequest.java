/*
 * Builds a GET request (API version 5) that asks for creditor payment states using a status
 * report's UUID. The first content-location header value decides which of two parsers reads the
 * body. A successful parse reaches the listener through a runnable posted on handler, so the
 * callback runs wherever that handler executes rather than inside parseBody.
 */
package com.prilevio.lib.fivopay.internal.request;

import com.prilevio.lib.fivopay.FivoPayConfig;
import com.prilevio.lib.fivopay.internal.billparser.CreditorBillParser;
import com.prilevio.lib.fivopay.internal.billparser.CreditorPaymentStateParser;
import com.prilevio.lib.fivopay.internal.billlistener.CreditorBillListener;
import com.prilevio.lib.fivopay.internal.http.XmlRequest;
import com.prilevio.lib.fivopay.internal.payment.StatusReport;
import com.prilevio.lib.fivopay.internal.webservice.WebServiceRequest.HttpMethod;
import com.prilevio.lib.fivopay.internal.parser.ResponseParser;

import org.xml.sax.InputSource;

public final class CreditorPaymentStatesRequest extends XmlRequest {

    /**
     * Kept here so the posted runnables can call its creditor callbacks; it may be null, which is
     * checked only when a callback runs.
     */
    CreditorBillListener listener;

    public CreditorPaymentStatesRequest(FivoPayConfig config, String url,
                                        StatusReport statusReport, CreditorBillListener listener) {
        super(config, url, listener);
        this.listener = listener;
        // The status report must be non-null, since its UUID is read here for the
        // creditorPaymentStates parameter.
        addParameter("creditorPaymentStates", statusReport.getUuid());
    }

    @Override
    public boolean parseBody(InputSource is) {
        // A missing header or an empty value list falls to the payment state branch instead of
        // throwing. Only a first value containing "creditorBill" (case-sensitive) selects the bill
        // parser.
        if(headers.get("content-location") != null && headers.get("content-location").size() > 0 && headers.get("content-location").get(0).contains("creditorBill")) {
            final CreditorBillParser parser = new CreditorBillParser();

            if(ResponseParser.readBodyOrReport(parser, is, this)) {
                // Parsing alone is not success: a body without a creditor bill makes parseBody
                // return false and the listener is not called.
                boolean isOk = parser.response.creditorBill != null;
                if (isOk) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onCreditorBill(parser.response);
                            }
                        }
                    });
                }
                return isOk;
            }
        } else {
            final CreditorPaymentStateParser parser = new CreditorPaymentStateParser();

            if(ResponseParser.readBodyOrReport(parser, is, this)) {
                boolean isOk = parser.response.creditorPaymentState != null;
                if (isOk) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onCreditorPaymentState(parser.response);
                            }
                        }
                    });
                }

                return isOk;
            }
        }
        // Reached only when readBodyOrReport returns false in either branch.
        return false;
    }

    @Override
    public HttpMethod httpMethod() {
        return HttpMethod.GET;
    }

    @Override
    public int getApiVersion() {
        return 5;
    }
}
