package com.alnolix.sdk;

/**
 * Connection to one service of the payment application.
 */
public interface IIngenicoApi {

    /**
     * The result arrives through the listener callbacks, not as a return value.
     */
    void connect(ConnectionListener connectionListener);

    void disconnect();

    boolean isConnected();
}
