/*
 * Callback contract extending ResponseListener that receives a PosListResponse through
 * onPosListResponse.
 */
package com.prilevio.lib.fivopay.internal.poslistener;

import com.prilevio.lib.fivopay.internal.posresponse.PosListResponse;
import com.prilevio.lib.fivopay.internal.webservice.ResponseListener;

public interface PosListListener extends ResponseListener {

    void onPosListResponse(PosListResponse posListResponse);
}
