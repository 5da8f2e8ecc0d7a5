/*
 * Builds a retryable POST request (API version 5) that sends a shop reference and expects a debtor
 * bill list, delivered through a runnable posted on handler. Error bodies are parsed with
 * ServiceErrorParser after prepareReport. processResponse rewrites the error code when the shop
 * reference is the only invalid property.
 */
package com.prilevio.lib.fivopay.internal.request;

import com.prilevio.lib.fivopay.FivoPayConfig;
import com.prilevio.lib.fivopay.internal.baseparser.XmlResponseParser;
import com.prilevio.lib.fivopay.internal.billparser.ServiceErrorParser;
import com.prilevio.lib.fivopay.internal.billparser.DebtorBillListParser;
import com.prilevio.lib.fivopay.internal.billlistener.DebtorBillListListener;
import com.prilevio.lib.fivopay.internal.technicaldata.TechnicalData;
import com.prilevio.lib.fivopay.internal.billresponse.DebtorBillListResponse;
import com.prilevio.lib.fivopay.internal.billresponse.ServiceErrorResponse;
import com.prilevio.lib.fivopay.internal.error.WrappedException;
import com.prilevio.lib.fivopay.internal.http.XmlRequest;
import com.prilevio.lib.fivopay.internal.webservice.ServiceResult;
import com.prilevio.lib.fivopay.internal.webservice.WebServiceRequest.HttpMethod;
import com.prilevio.lib.fivopay.internal.parser.ResponseParser;

import org.xml.sax.InputSource;

public final class GoodwillGestureShopRequest extends XmlRequest {

    public DebtorBillListListener listener;

    public final String invalidPropertiesKey = "invalidProperties";
    /**
     * Compared against the invalid property names in processResponse.
     */
    public final String shopReferenceKey = "shopReference";

    public GoodwillGestureShopRequest(FivoPayConfig config, String url,
                                     String shopReference, DebtorBillListListener listener) {
        super(config, url, listener);
        this.listener = listener;
        // The cast makes overload resolution pick the Object-typed addParameter, the same one that
        // takes the payment objects in the sibling requests, instead of any more specific String
        // overload.
        addParameter("GoodwillGestureRequest", (Object) shopReference);
    }

    @Override
    public boolean parseBody(InputSource is) {
        final DebtorBillListParser parser = new DebtorBillListParser();

        // Any body readBodyOrReport accepts counts as success; the parsed list is not checked
        // before the listener is called.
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
        return false;
    }

    @Override
    public WrappedException processResponse(ServiceResult result) {
        try {
            // A lone invalid "shopReference" property gets its own error code
            ServiceErrorResponse response = (ServiceErrorResponse) result;
            TechnicalData data = response.getTechnicalData();
            // Size 1 plus index 0 means the list holds exactly the shopReference entry. For
            // example, ["shopReference"] becomes 7613, while ["shopReference", "amount"] keeps its
            // code.
            if (data != null
                    && data.getInvalidProperties() != null
                    && data.getInvalidProperties().size() == 1
                    && data.getInvalidProperties().indexOf(shopReferenceKey) == 0) {
                response.setErrorCode(Integer.valueOf(7613));
            }
        } catch (Exception e) {
            // Ignored: the response keeps its original error code
        }
        // Returns null on both paths, so the only effect is the change made to the passed result.
        return null;
    }

    @Override
    public void reportError(InputSource is) {
        ServiceErrorParser parser = new ServiceErrorParser();
        this.prepareReport();

        XmlResponseParser.parse(parser, is, this);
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
