/*
 * Parser for a BaseResponse carrying TechnicalDataBase technical data; it supplies a generic Type,
 * so the inherited parseBody reads through getType rather than the null response class.
 */
package com.prilevio.lib.fivopay.internal.baseparser;

import com.prilevio.lib.fivopay.internal.baseresponse.BaseResponse;
import com.prilevio.lib.fivopay.internal.reflect.TypeReference;
import com.prilevio.lib.fivopay.internal.technicaldata.TechnicalDataBase;

import java.lang.reflect.Type;

public class GenericResponseParser extends ResponseParser<BaseResponse<TechnicalDataBase>> {

    @Override
    public final Class<BaseResponse<TechnicalDataBase>> getResponseClass() {
        return null;
    }

    @Override
    public Type getType() {
        // The anonymous subclass keeps the type arguments that a plain Class literal would lose.
        return new TypeReference<BaseResponse<TechnicalDataBase>>() {
        }.type;
    }
}
