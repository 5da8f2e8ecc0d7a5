package com.pax.gl.commhelper;

import com.pax.gl.commhelper.exception.CommException;

/** Stand-in for the PAX GL comm link. */
public interface IComm {
    enum EConnectStatus { CONNECTED, DISCONNECTED }

    void cancelRecv();

    void reset();

    EConnectStatus getConnectStatus();

    void setRecvTimeout(int timeoutMs);

    void setConnectTimeout(int timeoutMs);

    void connect() throws CommException;

    void disconnect() throws CommException;

    void send(byte[] data) throws CommException;

    byte[] recv(int len) throws CommException;
}
