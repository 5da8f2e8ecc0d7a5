/*
 * Error response built on BaseResponse with TechnicalData, exposing one result code, a message and
 * technical details.
 */
package com.prilevio.lib.fivopay.internal.billresponse;

import com.prilevio.lib.fivopay.internal.baseresponse.BaseResponse;
import com.prilevio.lib.fivopay.internal.technicaldata.TechnicalData;
import com.prilevio.lib.fivopay.internal.webservice.ServiceErrorInfo;

public final class ServiceErrorResponse extends BaseResponse<TechnicalData> implements ServiceErrorInfo {

    /**
     * Prefers errorCode unless it is null or -1, then returnCode, else -1; for example, errorCode
     * -1 with returnCode 404 yields 404.
     */
    @Override
    public final int getResultCode() {
        if (errorCode != null && errorCode != -1) {
            return errorCode;
        } else if (returnCode != null) {
            return returnCode;
        } else {
            return -1;
        }
    }

    @Override
    public final String getMessage() {
        return message;
    }

    /**
     * Lets callers overwrite the code that getResultCode checks first.
     */
    public final void setErrorCode(Integer errorCode) {
        this.errorCode = errorCode;
    }

    public final TechnicalData getTechnicalData() {
        return technicalData;
    }
}
