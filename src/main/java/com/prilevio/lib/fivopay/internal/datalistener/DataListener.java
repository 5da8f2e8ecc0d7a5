/*
 * Callback contract extending ResponseListener that receives a DataResponse through
 * onDataResponse.
 */
package com.prilevio.lib.fivopay.internal.datalistener;

import com.prilevio.lib.fivopay.internal.dataresponse.DataResponse;
import com.prilevio.lib.fivopay.internal.webservice.ResponseListener;

public interface DataListener extends ResponseListener {

    void onDataResponse(DataResponse dataResponse);
}
