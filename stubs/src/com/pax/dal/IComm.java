package com.pax.dal;

import com.pax.dal.exceptions.CommException;

/** Stand-in for the PAX DAL serial link. */
public interface IComm {
    enum EConnectStatus { CONNECTED, DISCONNECTED }

    EConnectStatus getConnectStatus();

    void setRecvTimeout(int timeoutMs);

    void connect() throws CommException;

    void disconnect() throws CommException;

    void send(byte[] data) throws CommException;

    byte[] recvNonBlocking() throws CommException;
}
