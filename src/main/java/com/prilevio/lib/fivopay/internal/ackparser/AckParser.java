/*
 * Parser that binds the BodyResponse base to AckResponse by returning AckResponse.class as its
 * response class.
 */
package com.prilevio.lib.fivopay.internal.ackparser;

import com.prilevio.lib.fivopay.internal.ackresponse.AckResponse;
import com.prilevio.lib.fivopay.internal.parser.BodyResponse;

public final class AckParser extends BodyResponse<AckResponse> {

    @Override
    public final Class<AckResponse> getResponseClass() {
        return AckResponse.class;
    }
}
