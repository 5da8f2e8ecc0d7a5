package com.alnolix.sdk.internal;

import com.alnolix.sdk.IngenicoException;

/**
 * Gives a custom exception for a service result, or null to let the next provider or the error
 * codes decide (see ExceptionsGenerator).
 */
public interface ExceptionProvider {

    /**
     * Receives the whole result, so the choice can use both code and message.
     */
    IngenicoException getException(ServiceResult<?> result);
}
