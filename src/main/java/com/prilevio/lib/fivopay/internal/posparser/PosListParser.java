/*
 * Parser binding the BodyResponse base to PosListResponse by returning that class as its response
 * class.
 */
package com.prilevio.lib.fivopay.internal.posparser;

import com.prilevio.lib.fivopay.internal.parser.BodyResponse;
import com.prilevio.lib.fivopay.internal.posresponse.PosListResponse;

public final class PosListParser extends BodyResponse<PosListResponse> {

    @Override
    public final Class<PosListResponse> getResponseClass() {
        return PosListResponse.class;
    }
}
