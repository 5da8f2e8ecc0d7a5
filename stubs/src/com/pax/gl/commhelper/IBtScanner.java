package com.pax.gl.commhelper;

/** Stand-in for the PAX GL Bluetooth scanner. */
public interface IBtScanner {
    void start(IBtScannerListener listener, int timeout);

    void stop();

    interface IBtDevice {
        String getName();

        String getIdentifier();
    }

    interface IBtScannerListener {
        void onDiscovered(IBtDevice device);

        void onFinished();
    }
}
