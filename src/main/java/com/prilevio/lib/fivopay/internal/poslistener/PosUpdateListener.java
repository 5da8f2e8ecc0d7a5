/*
 * Callback contract extending ResponseListener that receives a PosUpdateResponse through
 * onPosUpdateResponse.
 */
package com.prilevio.lib.fivopay.internal.poslistener;

import com.prilevio.lib.fivopay.internal.posresponse.PosUpdateResponse;
import com.prilevio.lib.fivopay.internal.webservice.ResponseListener;

public interface PosUpdateListener extends ResponseListener {

    void onPosUpdateResponse(PosUpdateResponse posUpdateResponse);
}
