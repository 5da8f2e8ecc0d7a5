package com.prilevio.lib.fivopay.internal.webservice;

/**
 * Generic network response.
 *
 * @see WebServiceResponse
 */
public interface ServiceResult {

}
