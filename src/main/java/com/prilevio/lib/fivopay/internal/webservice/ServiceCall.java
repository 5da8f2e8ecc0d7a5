package com.prilevio.lib.fivopay.internal.webservice;

/**
 * Network service call.
 *
 *
 */
public abstract class ServiceCall<T extends ServiceResult> {

  /**
   * Returns the class of the expected response.
   */
  public abstract Class<T> getResponseClass();

  /**
   * The expected and parsed response.
   */
  public T response;
}
