/*
 * Parser binding the BodyResponse base to PosResponse by returning that class as its response
 * class.
 */
package com.prilevio.lib.fivopay.internal.posparser;

import com.prilevio.lib.fivopay.internal.parser.BodyResponse;
import com.prilevio.lib.fivopay.internal.posresponse.PosResponse;

public final class PosParser extends BodyResponse<PosResponse> {

    @Override
    public final Class<PosResponse> getResponseClass() {
        return PosResponse.class;
    }
}
