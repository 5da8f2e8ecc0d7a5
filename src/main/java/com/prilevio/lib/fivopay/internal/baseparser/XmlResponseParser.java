/*
 * Reads a body into a GenericResponseParser and reports the outcome to the WebServiceRequest as an
 * error. Reading that throws gives a LibraryException. A result code equal to the request's
 * generic error code gives a GenericException. Any other code gives a ResultException carrying the
 * code and message. Each path returns false.
 */
package com.prilevio.lib.fivopay.internal.baseparser;

import com.prilevio.lib.fivopay.internal.error.GenericException;
import com.prilevio.lib.fivopay.internal.error.LibraryException;
import com.prilevio.lib.fivopay.internal.error.ResultException;
import com.prilevio.lib.fivopay.internal.webservice.WebServiceRequest;

import org.xml.sax.InputSource;

public final class XmlResponseParser extends com.prilevio.lib.fivopay.internal.parser.ResponseParser {

    public static boolean parse(GenericResponseParser parser, InputSource body, WebServiceRequest webServiceRequest) {
        try {
            readBody(parser, body);
        } catch (Exception ex) {
            // Catching Exception means any failure while reading, such as a malformed body, is
            // wrapped with its message and cause.
            webServiceRequest.notifyError(new LibraryException(ex.getMessage(), ex), webServiceRequest);
            return false;
        }

        // hand the parsed response to the request before its result code is checked
        webServiceRequest.setResponse(parser.response);

        // The null check guards the equals call on the generic error code.
        if (WebServiceRequest.getGenericErrorCode() != null && WebServiceRequest.getGenericErrorCode().equals(parser.response.getResultCode())) {
            webServiceRequest.notifyError(new GenericException(parser.response.getMessage(), null), webServiceRequest);
            return false;
        }

        parser.response.getResultCode();
        // The result code and message come from getResultCode and getMessage on the parsed
        // response.
        ResultException error = new ResultException(parser.response.getResultCode(), parser.response.getMessage(), null);
        webServiceRequest.notifyError(error, webServiceRequest);
        return false;
    }


}
