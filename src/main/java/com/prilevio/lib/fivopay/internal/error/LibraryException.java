package com.prilevio.lib.fivopay.internal.error;

/**
 * Exception with library/platform related error message.
 *
 *
 */
public final class LibraryException extends WrappedException {

  /**
   * Error message.
   */
  String message;

  /**
   * Ctor.
   */
  public LibraryException() {
    // No source exception, and the message is empty, never null.
    super(null);
    message = "";
  }

  /**
   *  Ctor.
   *
   * @param sourceException source exception
   */
  public LibraryException(final Exception sourceException) {
    super(sourceException);
    // Wraps the source but keeps an empty message; the source's own message is not copied.
    message = "";
  }

  /**
   * Ctor.
   *
   * @param customMessage custom message
   * @param sourceException source exception
   */
  public LibraryException(final String customMessage, final Exception sourceException) {
    super(sourceException);
    message = customMessage;
  }

  @Override
  public String getMessage() {
    return message;
  }
}
