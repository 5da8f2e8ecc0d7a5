/*
 * Builds a retryable POST request (API version 5) that sends a TransactionReference and can
 * receive either a creditor bill or a debtor bill. The first content-location header value decides
 * which parser reads the body. One listener offers callbacks for both outcomes, invoked from a
 * runnable posted on handler when the expected field is present.
 */
package com.prilevio.lib.fivopay.internal.request;

import com.prilevio.lib.fivopay.FivoPayConfig;
import com.prilevio.lib.fivopay.internal.billparser.CreditorBillParser;
import com.prilevio.lib.fivopay.internal.billparser.DebtorBillParser;
import com.prilevio.lib.fivopay.internal.billlistener.CreditorDebtorBillListener;
import com.prilevio.lib.fivopay.internal.http.XmlRequest;
import com.prilevio.lib.fivopay.internal.payment.TransactionReference;
import com.prilevio.lib.fivopay.internal.webservice.WebServiceRequest.HttpMethod;
import com.prilevio.lib.fivopay.internal.parser.ResponseParser;

import org.xml.sax.InputSource;

public final class RegularizationRequest extends XmlRequest {

    /**
     * One listener type serves both branches through onCreditorBill and onDebtorBill; a null
     * listener is tolerated when the callback runs.
     */
    CreditorDebtorBillListener listener;

    public RegularizationRequest(FivoPayConfig config, String url,
                                 TransactionReference transactionReference, CreditorDebtorBillListener listener) {
        super(config, url, listener);
        this.listener = listener;
        addParameter("RegularizationRequest", transactionReference);
    }

    @Override
    public boolean parseBody(InputSource is) {
        // A first header value containing "creditorBill" picks the creditor parser. An absent
        // header, an empty list or any other value falls to the debtor parser.
        if(headers.get("content-location") != null && headers.get("content-location").size() > 0 && headers.get("content-location").get(0).contains("creditorBill")) {
            final CreditorBillParser parser = new CreditorBillParser();

            if(ResponseParser.readBodyOrReport(parser, is, this)) {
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
            final DebtorBillParser parser = new DebtorBillParser();
            if(ResponseParser.readBodyOrReport(parser, is, this)) {
                // parseBody returns true only if debtorBill is set, so a well-formed body without
                // it is a failure and the listener is not called.
                boolean isOk = parser.response.debtorBill != null;
                if (isOk) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onDebtorBill(parser.response);
                            }
                        }
                    });
                }
                return isOk;
            }
        }

        // Reached when readBodyOrReport returns false in either branch.
        return false;
    }

    @Override
    public HttpMethod httpMethod() {
        return HttpMethod.POST;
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
