package com.usdk.apiservice.aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the USDK device service interface (com.usdk.apiservice), with only the members
 * IngenicoCless calls; the service itself is played in-process by the host (stubs/host).
 */
public interface UDeviceService extends IInterface {

    void register(Bundle param, IBinder client) throws RemoteException;

    IBinder getRFReader(Bundle param) throws RemoteException;

    IBinder getBeeper() throws RemoteException;

    abstract class Stub extends Binder implements UDeviceService {
        private static final String DESCRIPTOR = "com.usdk.apiservice.aidl.UDeviceService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static UDeviceService asInterface(IBinder obj) {
            // A remote binder gives null here; generated AIDL code wraps it in a Proxy.
            return obj == null ? null : (UDeviceService) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
