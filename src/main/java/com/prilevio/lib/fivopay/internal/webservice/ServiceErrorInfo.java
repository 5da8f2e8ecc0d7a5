package com.prilevio.lib.fivopay.internal.webservice;

/**
 * Error reply of the server: its result code and message.
 */
public interface ServiceErrorInfo {

  /**
   * Only 0 counts as success under WebServiceRequest.isSuccessCode.
   */
  int getResultCode();

  String getMessage();
}
