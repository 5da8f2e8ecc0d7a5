/*
 * Response holding one PosTerminal in the public field pos, on the WebServiceResponse base.
 */
package com.prilevio.lib.fivopay.internal.posresponse;

import com.prilevio.lib.fivopay.internal.terminal.PosTerminal;
import com.prilevio.lib.fivopay.internal.webservice.WebServiceResponse;

public class PosResponse extends WebServiceResponse {
    public PosTerminal pos;
}
