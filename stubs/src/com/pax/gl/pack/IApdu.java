package com.pax.gl.pack;

/**
 * Stand-in for the PAX GL packer's ISO 7816 APDU: a request is CLA INS P1 P2, Lc, data, Le (Lc and
 * Le on one byte, or two once setLengthOfLcLeTo2Bytes is called); a response is data then the
 * two status bytes.
 */
public interface IApdu {
    IApduReq createReq(byte cla, byte ins);

    IApduReq createReq(byte cla, byte ins, byte[] data);

    IApduReq createReq(byte cla, byte ins, byte p1, byte p2, byte[] data);

    IApduResp unpack(byte[] response);

    interface IApduReq {
        void setLengthOfLcLeTo2Bytes();

        void setLcAlwaysPresent();

        byte[] pack();
    }

    interface IApduResp {
        short getStatus();

        byte[] getData();
    }
}
