package com.pax.gl.commhelper.impl;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import com.pax.gl.commhelper.IBtScanner;
import com.pax.gl.commhelper.ICommBt;
import com.pax.gl.commhelper.ICommTcpClient;
import com.pax.gl.commhelper.exception.CommException;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/**
 * Stand-in for the PAX GL comm factory: every link it makes reaches the in-process PAX base
 * (PaxBase), by Bluetooth at any valid address or by TCP. The base answers as soon as it reads, so
 * a receive finds its bytes at once or fails (code 3).
 */
public class PaxGLComm {
    private static final PaxGLComm INSTANCE = new PaxGLComm();

    public static PaxGLComm getInstance(Context context) {
        return INSTANCE;
    }

    public ICommBt createBt(String address) {
        return new Link(address, true);
    }

    public ICommTcpClient createTcpClient(String host, int port) {
        return new Link(host + ":" + port, false);
    }

    /** Finds no other device: the base is reached by its address. */
    public IBtScanner getBtScanner() {
        return new IBtScanner() {
            public void start(IBtScannerListener listener, int timeout) {
                listener.onFinished();
            }

            public void stop() {
            }
        };
    }

    private static final class Link implements ICommBt, ICommTcpClient {
        private final String address;
        private final boolean bluetooth;
        private final ByteArrayOutputStream in = new ByteArrayOutputStream();
        private EConnectStatus status = EConnectStatus.DISCONNECTED;

        Link(String address, boolean bluetooth) {
            this.address = address;
            this.bluetooth = bluetooth;
        }

        public void cancelRecv() {
        }

        public synchronized void reset() {
            in.reset();
        }

        public EConnectStatus getConnectStatus() {
            return status;
        }

        /**
         * This and setConnectTimeout are ignored in this stub, so connect and recv never wait; a
         * real PAX GL link waits up to these times.
         */
        public void setRecvTimeout(int timeoutMs) {
        }

        public void setConnectTimeout(int timeoutMs) {
        }

        public void connect() throws CommException {
            if (bluetooth && !BluetoothAdapter.checkBluetoothAddress(address)) throw new CommException(1);
            status = EConnectStatus.CONNECTED;
        }

        public void disconnect() {
            status = EConnectStatus.DISCONNECTED;
        }

        public synchronized void send(byte[] data) throws CommException {
            if (status != EConnectStatus.CONNECTED) throw new CommException(1);
            byte[] answer = PaxBase.INSTANCE.receive(data);
            in.write(answer, 0, answer.length);
        }

        public synchronized byte[] recv(int len) throws CommException {
            if (status != EConnectStatus.CONNECTED) throw new CommException(1);
            byte[] buf = in.toByteArray();
            if (buf.length < len) throw new CommException(3);
            in.reset();
            in.write(buf, len, buf.length - len);
            return Arrays.copyOf(buf, len);
        }
    }
}
