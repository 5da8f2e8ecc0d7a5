package com.usdk.apiservice.aidl.rfreader;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.usdk.apiservice.aidl.data.ApduResponse;
import com.usdk.apiservice.aidl.data.BytesValue;

/**
 * Stand-in for the USDK contactless reader interface, with only the members IngenicoCless calls.
 */
public interface URFReader extends IInterface {

    void halt() throws RemoteException;

    void searchCard(OnPassListener listener) throws RemoteException;

    int activate(int cardType, BytesValue responseData) throws RemoteException;

    ApduResponse exchangeApdu(byte[] apdu) throws RemoteException;

    boolean isExist() throws RemoteException;

    abstract class Stub extends Binder implements URFReader {
        private static final String DESCRIPTOR = "com.usdk.apiservice.aidl.rfreader.URFReader";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static URFReader asInterface(IBinder obj) {
            // A remote binder gives null here, where a generated AIDL stub would wrap it in a
            // proxy.
            return obj == null ? null : (URFReader) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
