package com.usdk.apiservice.aidl.rfreader;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the USDK card search callback, with only the members IngenicoCless implements.
 */
public interface OnPassListener extends IInterface {

    void onCardPass(int cardType) throws RemoteException;

    void onFail(int retCode) throws RemoteException;

    abstract class Stub extends Binder implements OnPassListener {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
