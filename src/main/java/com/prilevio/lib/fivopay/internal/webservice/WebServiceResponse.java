package com.prilevio.lib.fivopay.internal.webservice;

/**
 * Base response class to any sort of HTTP response.
 *
 * @see ServiceResult
 *
 */
public abstract class WebServiceResponse implements ServiceResult {

  /**
   * Transaction return code.
   */
  private Integer returnCode = -1;

  /**
   * Transaction message.
   */
  private String message;

  /**
   * Transaction code (fallback to `returnCode`)
   */
  private Integer code_retour;

    /**
     * Transaction message (fallback to `message`)
     */
    private String msg_retour;

    /**
     * Ctor.
     */
  public WebServiceResponse() {
    super();

    code_retour = returnCode;
        message = "";
        msg_retour = "";
    }

  /**
   * Returns transaction return code
   */
  public final int getReturnCode() {
    // -1 or null means unset, so code_retour is used; it also starts at -1, and a null one throws
    // on unboxing.
    if (returnCode == null || returnCode == -1) {
      return code_retour;
    }
    return returnCode;
  }

    /**
     * Returns result message.
     */
    public final String getMessage() {
        // An empty or null message falls back to msg_retour.
        if (!"".equals(message) && message != null) {
        return message;
    }
        return msg_retour;
  }
}
