package com.prilevio.lib.fivopay.internal.error;

/**
 * Exception based on result code.
 *
 */
public final class ResultException extends WrappedException {

  /**
   * Result code.
   */
  public int resultCode;

  /**
   * Result message.
   */
  public String resultMessage;

  /**
   * Ctor.
   *
   * @param code   numeric code
   * @param message code message
   * @param source source exception
   */
  public ResultException(final int code, final String message,
                         final Exception source) {
    // getMessage is not overridden, so it returns null; read resultCode and resultMessage instead.
    super(source);

    resultCode = code;
    resultMessage = message;
  }

  /**
   * Overloaded ctor.
   *
   * @param code   numeric code
   * @param message code message
   */
  public ResultException(final int code, final String message) {
    // Same as the three-argument form, with no source exception.
    this(code, message, null);
  }
}
