package com.prilevio.lib.fivopay.internal.error;

/**
 * Network exception.
 *
 *
 */
public final class NetworkException extends WrappedException {

  /**
   * Error message.
   */
  String message;

  /**
   * Ctor with network message.
   *
   * @param customMessage custom message
   */
  public NetworkException(final String customMessage, final Exception sourceException) {
    super(sourceException);
    message = customMessage;
  }

  /**
   * Returns only the custom message; the source's message stays on getOriginalException().
   */
  @Override
  public String getMessage() {
    return message;
  }
}
