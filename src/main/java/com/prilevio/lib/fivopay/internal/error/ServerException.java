package com.prilevio.lib.fivopay.internal.error;

/**
 * Server message error.
 *
 *
 */
public final class ServerException extends WrappedException {

  /**
   * Error message.
   */
  String message;

  /**
   * Ctor with source exception.
   *
   * @param exceptionMessage custom message
   * @param sourceException source exception
   */
  public ServerException(final String exceptionMessage, final Exception sourceException) {
    super(sourceException);
    message = exceptionMessage;
  }

  /**
   * Returns the given message as is, possibly null; the source exception is not consulted.
   */
  @Override
  public String getMessage() {
    return message;
  }
}
