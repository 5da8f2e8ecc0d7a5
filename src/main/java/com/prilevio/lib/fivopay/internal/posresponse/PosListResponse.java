/*
 * Response holding a list of PosTerminal entries in the public field pos, which stays null until
 * assigned.
 */
package com.prilevio.lib.fivopay.internal.posresponse;

import com.prilevio.lib.fivopay.internal.terminal.PosTerminal;
import com.prilevio.lib.fivopay.internal.webservice.WebServiceResponse;

import java.util.ArrayList;

public class PosListResponse extends WebServiceResponse {
    public ArrayList<PosTerminal> pos;
}
