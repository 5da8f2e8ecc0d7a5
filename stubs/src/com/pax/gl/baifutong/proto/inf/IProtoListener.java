package com.pax.gl.baifutong.proto.inf;

import com.pax.gl.baifutong.exception.GLBaiFuTongException;

/** Stand-in for the PAX GL BaiFuTong link the client writes to and reads from. */
public interface IProtoListener {
    boolean isConnected();

    void onSend(byte[] data) throws GLBaiFuTongException;

    byte[] onRecv(int len) throws GLBaiFuTongException;

    void onReset();
}
