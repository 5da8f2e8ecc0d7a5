package com.prilevio.lib.fivopay.internal.error;

/**
 * Exception with custom message.
 *
 *
 */
public final class GenericException extends WrappedException {

  /**
   * Error message.
   */
  String message;

  /**
   * Ctor.
   */
  public GenericException() {
    super(null);
    // Empty rather than null, so getMessage returns "" here instead of the Throwable default of
    // null.
    message = "";
  }

  /**
   * Ctor.
   *
   * @param customMessage custom message
   * @param sourceException source exception
   */
  public GenericException(final String customMessage, final Exception sourceException) {
    super(sourceException);
    message = customMessage;
  }

  /**
   * Ctor.
   *
   * @param customMessage custom message
   */
  public GenericException(final String customMessage) {
    // Leaves the source exception null.
    this(customMessage, null);
  }

  @Override
  public String getMessage() {
    return message;
  }
}
