/*
 * Response type that adds no fields to WebServiceResponse and carries only what the base defines.
 */
package com.prilevio.lib.fivopay.internal.ackresponse;

import com.prilevio.lib.fivopay.internal.webservice.WebServiceResponse;

public class AckResponse extends WebServiceResponse {
}
