/*
 * Callback contract extending ResponseListener that receives an OfflineResponse through
 * onOfflineResponse.
 */
package com.prilevio.lib.fivopay.internal.offlinelistener;

import com.prilevio.lib.fivopay.internal.offlineresponse.OfflineResponse;
import com.prilevio.lib.fivopay.internal.webservice.ResponseListener;

public interface OfflineListener extends ResponseListener {

    void onOfflineResponse(OfflineResponse offlineResponse);
}
