/*
 * Variant of GenericResponseParser whose Type is ServiceErrorResponse. The inherited parseBody
 * reads the body as that type and stores it in response through its unchecked cast.
 */
package com.prilevio.lib.fivopay.internal.billparser;

import com.prilevio.lib.fivopay.internal.baseparser.GenericResponseParser;
import com.prilevio.lib.fivopay.internal.reflect.TypeReference;
import com.prilevio.lib.fivopay.internal.billresponse.ServiceErrorResponse;

import java.lang.reflect.Type;

public final class ServiceErrorParser extends GenericResponseParser {

    @Override
    public final Type getType() {
        return new TypeReference<ServiceErrorResponse>() {
        }.type;
    }


}
