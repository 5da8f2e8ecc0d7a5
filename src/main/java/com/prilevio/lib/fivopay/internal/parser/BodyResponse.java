/*
 * Deserializes a JSON body with the shared Gson from ResponseParser into the class from
 * getResponseClass and stores it in the inherited response field; an empty body leaves that field
 * null.
 */
package com.prilevio.lib.fivopay.internal.parser;

import com.prilevio.lib.fivopay.internal.webservice.ServiceCall;
import com.prilevio.lib.fivopay.internal.webservice.ServiceResult;

public abstract class BodyResponse<T extends ServiceResult> extends ServiceCall<T> {
    public void parseBody(String responseBody) {
        response = ResponseParser.getGson().fromJson(responseBody, getResponseClass());
    }
}
