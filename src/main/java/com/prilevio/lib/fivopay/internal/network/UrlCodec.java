package com.prilevio.lib.fivopay.internal.network;

import com.prilevio.lib.fivopay.FivoLog;
import com.prilevio.lib.fivopay.internal.webservice.QueryParam;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.List;

/**
 * URL encoding and decoding tool.
 *
 */
public final class UrlCodec {

  /**
   * Ctor.
   */
  public UrlCodec() {
    super();
  }

  /**
   * Encodes a string.
   *
   * @param text    text to encode
   * @param charset charset
   * @return encoded string (or null if unable to encode)
   */
  private static String urlEncode(final String text, final String charset) {
    if (text == null) {
      return null;
    }

    try {
      // Form encoding: a space becomes "+", not "%20".
      return URLEncoder.encode(text, charset);
    } catch (final UnsupportedEncodingException ex) {
      FivoLog.logException(ex);
    }

    return null;
  }

  /**
   * Decodes a string.
   *
   * @param text text to decode
   * @param charset charset
   * @return decoded string (or null if unable to decode)
   */
  public static String urlDecode(final String text, final String charset) {
    if (text == null) {
      return null;
    }

    try {
      return URLDecoder.decode(text, charset);
    } catch (final UnsupportedEncodingException ex) {
      FivoLog.logException(ex);
    }

    return null;
  }

  /**
   * Encodes URL query string.
   *
   * @param params String query as a list of key=value
   * @return Encoded query string
   */
  public static String toQueryString(final List<? extends QueryParam> params) {
    StringBuilder query = new StringBuilder();

    // Pairs keep list order, and an empty list gives "". Example: ("a b", "x&y") and ("k", null)
    // give "a+b=x%26y&k=".
    for (QueryParam keyValue : params) {
      // A null key comes back null and is appended as the text "null".
      String encodedKey   = urlEncode(keyValue.first, "UTF-8");
      String secondVal = keyValue.second;
      // A null value still emits the key, with an empty value after '='.
      String encodedValue =(secondVal != null)
              ? urlEncode(secondVal, "UTF-8")
              : "";

      if (query.length() > 0) {
        query.append("&");
      }

      query.append(encodedKey)
           .append("=")
           .append(encodedValue);
    }

    return query.toString();
  }
}
