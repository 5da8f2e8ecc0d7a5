/*
 * Parser binding the BodyResponse base to DataResponse by returning that class as its response
 * class.
 */
package com.prilevio.lib.fivopay.internal.dataparser;

import com.prilevio.lib.fivopay.internal.dataresponse.DataResponse;
import com.prilevio.lib.fivopay.internal.parser.BodyResponse;

public final class DataParser extends BodyResponse<DataResponse> {

    @Override
    public final Class<DataResponse> getResponseClass() {
        return DataResponse.class;
    }
}
