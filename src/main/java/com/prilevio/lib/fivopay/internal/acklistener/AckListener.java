/*
 * Callback contract extending ResponseListener that receives an AckResponse through onAckResponse.
 */
package com.prilevio.lib.fivopay.internal.acklistener;

import com.prilevio.lib.fivopay.internal.ackresponse.AckResponse;
import com.prilevio.lib.fivopay.internal.webservice.ResponseListener;

public interface AckListener extends ResponseListener {

    void onAckResponse(AckResponse ackResponse);
}
