/*
 * Parser binding the BodyResponse base to PosUpdateResponse by returning that class as its
 * response class.
 */
package com.prilevio.lib.fivopay.internal.posparser;

import com.prilevio.lib.fivopay.internal.parser.BodyResponse;
import com.prilevio.lib.fivopay.internal.posresponse.PosUpdateResponse;

public final class PosUpdateParser extends BodyResponse<PosUpdateResponse> {

    @Override
    public final Class<PosUpdateResponse> getResponseClass() {
        return PosUpdateResponse.class;
    }

}
