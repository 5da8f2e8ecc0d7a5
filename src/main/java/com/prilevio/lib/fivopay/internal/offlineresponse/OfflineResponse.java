/*
 * Web service response whose public offlineParameters list of SpendingLimits stays null until
 * assigned.
 */
package com.prilevio.lib.fivopay.internal.offlineresponse;

import com.prilevio.lib.fivopay.internal.limits.SpendingLimits;
import com.prilevio.lib.fivopay.internal.webservice.WebServiceResponse;

import java.util.ArrayList;

public class OfflineResponse extends WebServiceResponse {

    public ArrayList<SpendingLimits> offlineParameters;
}
