/*
 * Carries a settlement-result callback across a Binder boundary. A caller holds a Proxy that
 * writes the result into a Parcel and sends it, and in the receiving process a Stub subclass
 * decodes it in onTransact and calls its own onSettlementDone. asInterface chooses between the
 * local object and a Proxy, and both ends must agree on the descriptor and the transaction code.
 * The result travels as an int presence flag followed, when 1, by its parcel form.
 */
package com.alnolix.sdk.financialservices;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.alnolix.sdk.financialservices.data.SettlementResult;

public interface SettlementDoneListener extends IInterface
{
  public static abstract class Stub extends android.os.Binder implements SettlementDoneListener
  {
    private static final String DESCRIPTOR = "com.alnolix.sdk.financialservices.SettlementDoneListener";
    public Stub()
    {
      // Registering this object under the descriptor is what lets queryLocalInterface in
      // asInterface return it directly to callers in the same process.
      this.attachInterface(this, DESCRIPTOR);
    }
    public static SettlementDoneListener asInterface(IBinder obj)
    {
      if ((obj==null)) {
        return null;
      }
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof SettlementDoneListener))) {
        return ((SettlementDoneListener)iin);
      }
      return new Proxy(obj);
    }
    @Override public IBinder asBinder()
    {
      return this;
    }
    static final int TRANSACTION_onSettlementDone = IBinder.FIRST_CALL_TRANSACTION;
    @Override public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
    {
      switch (code) {
        case INTERFACE_TRANSACTION:
          reply.writeString(DESCRIPTOR);
          return true;
        case TRANSACTION_onSettlementDone: {
          data.enforceInterface(DESCRIPTOR);
          // Flag 0 means the caller sent null, so the listener receives null rather than a decoded
          // result.
          SettlementResult _arg0 = (0 != data.readInt()) ? SettlementResult.CREATOR.createFromParcel(data) : null;
          this.onSettlementDone(_arg0);
          reply.writeNoException();
          return true;
        }
        default:
          return super.onTransact(code, data, reply, flags);
      }
    }
    private static class Proxy implements SettlementDoneListener
    {
      private IBinder mRemote;
      Proxy(IBinder remote)
      {
        mRemote = remote;
      }
      @Override public IBinder asBinder()
      {
        return mRemote;
      }
      public String getInterfaceDescriptor()
      {
        return DESCRIPTOR;
      }
      @Override public void onSettlementDone(SettlementResult settlementResult) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          if ((settlementResult!=null)) {
            _data.writeInt(1);
            settlementResult.writeToParcel(_data, 0);
          } else {
            _data.writeInt(0);
          }
          // Flags 0 make the call synchronous: it returns after the remote onTransact finishes,
          // and readException then rethrows any exception status written into the reply.
          mRemote.transact(Stub.TRANSACTION_onSettlementDone, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
    }
  }
  public void onSettlementDone(SettlementResult settlementResult) throws RemoteException;
}
