package com.prilevio.lib.fivopay.internal.webservice;

import com.prilevio.lib.fivopay.internal.error.WrappedException;

/**
 * Global callback to notify response.
 *
 * @see WebServiceRequest
 */
public interface ResponseListener {

  /**
   * Notifies a response to a listener.
   *
   * @param error error raised by the request, if any
   * @param request originating request
   */
  void onResponse(final WrappedException error, final WebServiceRequest request);
}
