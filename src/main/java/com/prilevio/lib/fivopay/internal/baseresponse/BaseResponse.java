/*
 * Common result fields for service responses; getResultCode decides which code to report.
 */
package com.prilevio.lib.fivopay.internal.baseresponse;

import com.prilevio.lib.fivopay.internal.technicaldata.TechnicalDataBase;
import com.prilevio.lib.fivopay.internal.webservice.ServiceResult;

public class BaseResponse<T extends TechnicalDataBase> implements ServiceResult {

    protected Integer returnCode = -1;
    protected Integer errorCode = -1;
    protected String message = "";
    protected T technicalData = null;

    public int getResultCode() {
        // An error code wins unless it is null or the -1 default. For example, errorCode 7 with
        // returnCode 0 gives 7, errorCode -1 with returnCode 0 gives 0, and both null gives -1.
        if (errorCode != null && errorCode != -1) {
            return errorCode;
        } else if (returnCode != null) {
            return returnCode;
        } else {
            return -1;
        }
    }

    public String getMessage() {
        return message;
    }

}
