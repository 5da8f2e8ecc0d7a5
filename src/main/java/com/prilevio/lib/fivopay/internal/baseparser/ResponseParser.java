/*
 * Base for parsers that read a JSON body into a ServiceResult with the shared Gson instance,
 * choosing between a generic Type and a plain response class.
 */
package com.prilevio.lib.fivopay.internal.baseparser;

import com.google.gson.Gson;
import com.prilevio.lib.fivopay.internal.parser.BodyResponse;
import com.prilevio.lib.fivopay.internal.webservice.ServiceResult;

import java.lang.reflect.Type;

public abstract class ResponseParser<T extends ServiceResult> extends BodyResponse<T> {

    @Override
    public Class<T> getResponseClass() {
        return null;
    }

    public abstract Type getType();

    @Override
    @SuppressWarnings("unchecked")
    public final void parseBody(String sJsonBody) {
        Gson gson = com.prilevio.lib.fivopay.internal.parser.ResponseParser.getGson();
        // a generic type, when given, takes precedence over the response class
        Type type = getType();
        if (type != null) {
            this.response = (T) gson.fromJson(sJsonBody, type);
        } else {
            this.response = gson.fromJson(sJsonBody, getResponseClass());
        }
    }

}
