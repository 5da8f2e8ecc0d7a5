package com.alnolix.sdk;

/**
 * Outcome of {@link IIngenicoApi#connect(ConnectionListener)}.
 */
public interface ConnectionListener {

    /**
     * Called when connect succeeds; onConnectionFailed reports the other outcome.
     */
    void onConnectionDone();

    void onConnectionFailed();
}
