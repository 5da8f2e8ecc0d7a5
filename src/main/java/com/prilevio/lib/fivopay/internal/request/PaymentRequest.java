/*
 * Builds a retryable POST request (API version 5) that submits a PaymentOrder, with 10000 for both
 * the connect and read timeouts. The answer is either a creditor payment state or a creditor bill,
 * chosen by the first content-location header value. It is handed to the listener through a
 * runnable posted on handler only when the matching field is present.
 */
package com.prilevio.lib.fivopay.internal.request;

import com.prilevio.lib.fivopay.FivoPayConfig;
import com.prilevio.lib.fivopay.internal.billparser.CreditorBillParser;
import com.prilevio.lib.fivopay.internal.billparser.CreditorPaymentStateParser;
import com.prilevio.lib.fivopay.internal.billlistener.CreditorBillListener;
import com.prilevio.lib.fivopay.internal.http.XmlRequest;
import com.prilevio.lib.fivopay.internal.payment.PaymentOrder;
import com.prilevio.lib.fivopay.internal.webservice.WebServiceRequest.HttpMethod;
import com.prilevio.lib.fivopay.internal.parser.ResponseParser;

import org.xml.sax.InputSource;

public final class PaymentRequest extends XmlRequest {

    /**
     * Read inside the posted runnables, so a null listener just skips the callback.
     */
    CreditorBillListener listener;

   public PaymentRequest(FivoPayConfig config, String url,
                         PaymentOrder paymentOrder, CreditorBillListener listener) {
       super(config, url, listener);
       this.listener = listener;
       addParameter("PaymentRequest", paymentOrder);
    }

    @Override
    public boolean parseBody(InputSource is) {
        // Routing is the reverse of CreditorPaymentStatesRequest. Here a first value containing
        // "creditorPaymentState" selects the state parser, and everything else goes to the bill
        // parser, including a missing or empty header.
        if(headers.get("content-location") != null && headers.get("content-location").size() > 0 && headers.get("content-location").get(0).contains("creditorPaymentState")) {
            final CreditorPaymentStateParser parser = new CreditorPaymentStateParser();

            if(ResponseParser.readBodyOrReport(parser, is, this)) {
                // A parsed body without creditorPaymentState makes parseBody return false without
                // notifying the listener.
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

        } else {
            final CreditorBillParser parser = new CreditorBillParser();

            if(ResponseParser.readBodyOrReport(parser, is, this)) {
                // Likewise, a body without creditorBill is reported as a failure.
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
        }
        // Reached only when readBodyOrReport returns false in the chosen branch.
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
