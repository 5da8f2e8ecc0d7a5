/*
 * Adds no members; it gives the inherited AccessToken data the ServiceResult type.
 */
package com.prilevio.lib.fivopay.internal.dataresponse;

import com.prilevio.lib.fivopay.internal.terminal.AccessToken;
import com.prilevio.lib.fivopay.internal.webservice.ServiceResult;

public class DataResponse extends AccessToken implements ServiceResult {

}
