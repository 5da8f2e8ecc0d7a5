package com.usdk.apiservice.aidl.beeper;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the USDK beeper interface, with only the members IngenicoCless calls.
 */
public interface UBeeper extends IInterface {

    void startBeep(int milliseconds) throws RemoteException;

    void startBeepNew(int frequency, int milliseconds) throws RemoteException;

    abstract class Stub extends Binder implements UBeeper {
        private static final String DESCRIPTOR = "com.usdk.apiservice.aidl.beeper.UBeeper";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static UBeeper asInterface(IBinder obj) {
            // Returns null for a remote binder, where generated AIDL stubs return a proxy.
            return obj == null ? null : (UBeeper) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
