package com.prilevio.lib.fivopay.internal.error;

/**
 * Wrapped source exception.
 *
 *
 */
public class WrappedException extends Exception {

  /**
   * The source, wrapped exception.
   */
  private Exception originalException;

  /**
   * Ctor.
   *
   * @param sourceException source, wrapped exception
   */
  public WrappedException(final Exception sourceException) {
    // No message and no cause are passed up, so getCause() is null; the wrapped exception is
    // reachable only through originalException.
    super();
    originalException = sourceException;
  }

  /**
   * Getter for the source exception.
   *
   * @return the source exception.
   */
  public Exception getOriginalException() {
    return originalException;
  }

  /**
   * Setter for the source exception.
   *
   * @param originalException the source exception
   */
  public void setOriginalException(final Exception originalException) {
    // May be replaced or cleared after construction.
    this.originalException = originalException;
  }
}
