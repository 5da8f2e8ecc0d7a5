/*
 * Sends a transaction-result notification from one process to another over Binder. A caller
 * obtains a listener through asInterface, which gives back the local Stub in the same process or
 * wraps the remote binder in a Proxy. The Proxy parcels the result, and the Stub's onTransact
 * rebuilds it and calls onTransactionDone. The reply carries no value, only the exception status.
 */
package com.alnolix.sdk.transaction;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.alnolix.sdk.transaction.data.TransactionResult;

public interface TransactionDoneListener extends IInterface
{
  public static abstract class Stub extends android.os.Binder implements TransactionDoneListener
  {
    private static final String DESCRIPTOR = "com.alnolix.sdk.transaction.TransactionDoneListener";
    public Stub()
    {
      this.attachInterface(this, DESCRIPTOR);
    }
    public static TransactionDoneListener asInterface(IBinder obj)
    {
      if ((obj==null)) {
        return null;
      }
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      // The local object is used directly only when it actually implements this interface;
      // otherwise a Proxy is made.
      if (((iin!=null)&&(iin instanceof TransactionDoneListener))) {
        return ((TransactionDoneListener)iin);
      }
      return new Proxy(obj);
    }
    @Override public IBinder asBinder()
    {
      return this;
    }
    static final int TRANSACTION_onTransactionDone = IBinder.FIRST_CALL_TRANSACTION;
    @Override public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
    {
      switch (code) {
        // Answers the framework's descriptor query without checking an interface token.
        case INTERFACE_TRANSACTION:
          reply.writeString(DESCRIPTOR);
          return true;
        case TRANSACTION_onTransactionDone: {
          // Throws if the token the Proxy wrote does not match this descriptor, before any
          // argument is read.
          data.enforceInterface(DESCRIPTOR);
          TransactionResult _arg0 = (0 != data.readInt()) ? TransactionResult.CREATOR.createFromParcel(data) : null;
          this.onTransactionDone(_arg0);
          reply.writeNoException();
          return true;
        }
        default:
          return super.onTransact(code, data, reply, flags);
      }
    }
    private static class Proxy implements TransactionDoneListener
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
      @Override public void onTransactionDone(TransactionResult transactionResult) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          if ((transactionResult!=null)) {
            _data.writeInt(1);
            transactionResult.writeToParcel(_data, 0);
          } else {
            _data.writeInt(0);
          }
          mRemote.transact(Stub.TRANSACTION_onTransactionDone, _data, _reply, 0);
          // Rethrows an exception the remote side reported in the reply; a normal reply has
          // nothing further to read.
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
    }
  }
  public void onTransactionDone(TransactionResult transactionResult) throws RemoteException;
}
