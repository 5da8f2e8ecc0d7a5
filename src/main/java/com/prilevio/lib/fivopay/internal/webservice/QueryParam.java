/*
 * Query key/value pair whose toString gives unencoded key=value text, and a null value prints as
 * null.
 */
package com.prilevio.lib.fivopay.internal.webservice;

import android.util.Pair;

/**
 * HTTP Query Param.
 */
public final class QueryParam extends Pair<String, String> {
  public QueryParam(String key, String value) { super(key, value); }

  @Override
  public String toString() { return first + "=" + second; }
}
