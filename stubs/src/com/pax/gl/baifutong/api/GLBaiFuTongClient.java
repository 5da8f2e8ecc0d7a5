package com.pax.gl.baifutong.api;

import com.pax.gl.baifutong.exception.GLBaiFuTongException;
import com.pax.gl.baifutong.proto.inf.IProtoListener;

/**
 * Stand-in for the PAX GL BaiFuTong client: a message goes on the link as its length on two bytes
 * (big-endian) followed by its bytes, and comes back the same way.
 */
public class GLBaiFuTongClient {
    private final IProtoListener link;

    public GLBaiFuTongClient(IProtoListener link) {
        this.link = link;
    }

    public void send(byte[] data) throws GLBaiFuTongException {
        if (!link.isConnected()) throw new GLBaiFuTongException(-100);
        byte[] frame = new byte[data.length + 2];
        frame[0] = (byte) (data.length >> 8);
        frame[1] = (byte) data.length;
        System.arraycopy(data, 0, frame, 2, data.length);
        link.onSend(frame);
    }

    public byte[] recv() throws GLBaiFuTongException {
        if (!link.isConnected()) throw new GLBaiFuTongException(-100);
        byte[] len = link.onRecv(2);
        if (len == null || len.length < 2) throw new GLBaiFuTongException(-104);
        int n = ((len[0] & 0xFF) << 8) | (len[1] & 0xFF);
        byte[] data = link.onRecv(n);
        if (data == null || data.length < n) throw new GLBaiFuTongException(-104);
        return data;
    }
}
