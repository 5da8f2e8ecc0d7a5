package com.pax.gl.pack.impl;

import android.content.Context;

import com.pax.gl.pack.IApdu;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/** Stand-in for the PAX GL packer: packs and unpacks APDUs (layout in IApdu). */
public class PaxGLPacker implements IApdu {
    private static final PaxGLPacker INSTANCE = new PaxGLPacker();

    public static PaxGLPacker getInstance(Context context) {
        return INSTANCE;
    }

    public IApdu getApdu() {
        return this;
    }

    public IApduReq createReq(byte cla, byte ins) {
        return createReq(cla, ins, (byte) 0, (byte) 0, null);
    }

    public IApduReq createReq(byte cla, byte ins, byte[] data) {
        return createReq(cla, ins, (byte) 0, (byte) 0, data);
    }

    public IApduReq createReq(final byte cla, final byte ins, final byte p1, final byte p2, byte[] data) {
        final byte[] body = data == null ? new byte[0] : data;
        return new IApduReq() {
            private boolean twoBytes;
            private boolean lcAlways;

            public void setLengthOfLcLeTo2Bytes() {
                twoBytes = true;
            }

            public void setLcAlwaysPresent() {
                lcAlways = true;
            }

            public byte[] pack() {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                out.write(cla);
                out.write(ins);
                out.write(p1);
                out.write(p2);
                if (body.length > 0 || lcAlways) {
                    if (twoBytes) out.write(body.length >> 8);
                    out.write(body.length);
                    out.write(body, 0, body.length);
                }
                out.write(0);
                if (twoBytes) out.write(0);
                return out.toByteArray();
            }
        };
    }

    /** A response shorter than the two status bytes reads as a communication error (0xD002). */
    public IApduResp unpack(byte[] response) {
        final boolean ok = response != null && response.length >= 2;
        final byte[] data = ok ? Arrays.copyOf(response, response.length - 2) : new byte[0];
        final short status = ok ? (short) (((response[response.length - 2] & 0xFF) << 8) | (response[response.length - 1] & 0xFF))
                : (short) 0xD002;
        return new IApduResp() {
            public short getStatus() {
                return status;
            }

            public byte[] getData() {
                return data;
            }
        };
    }
}
