package com.mediatek.settings.service;

import android.os.RemoteException;

/**
 * Stand-in for the mediatek scanner service's AIDL interface (Ralvetia / MobiIoT terminals), as
 * CsScanner calls it.
 */
public interface CSAndoridGo {
    String getScanInfo() throws RemoteException;

    void openScan() throws RemoteException;
}
