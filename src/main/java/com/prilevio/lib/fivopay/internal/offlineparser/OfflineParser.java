/*
 * Parser binding the BodyResponse base to OfflineResponse by returning that class as its response
 * class.
 */
package com.prilevio.lib.fivopay.internal.offlineparser;

import com.prilevio.lib.fivopay.internal.offlineresponse.OfflineResponse;
import com.prilevio.lib.fivopay.internal.parser.BodyResponse;

public final class OfflineParser extends BodyResponse<OfflineResponse> {

    @Override
    public final Class<OfflineResponse> getResponseClass() {
        return OfflineResponse.class;
    }

}
