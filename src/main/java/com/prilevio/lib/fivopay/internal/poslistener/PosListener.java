/*
 * Callback contract extending ResponseListener that receives a PosResponse through onPosResponse.
 */
package com.prilevio.lib.fivopay.internal.poslistener;

import com.prilevio.lib.fivopay.internal.posresponse.PosResponse;
import com.prilevio.lib.fivopay.internal.webservice.ResponseListener;

public interface PosListener extends ResponseListener {

    void onPosResponse(PosResponse posResponse);
}
