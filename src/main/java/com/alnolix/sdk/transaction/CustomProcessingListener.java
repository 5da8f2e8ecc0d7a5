/*
 * Lets one process ask another to run a custom processing step over Binder and get a ServiceResult
 * back. The caller's Proxy writes a CustomProcessingData parcel, sends it synchronously and
 * decodes the reply. The receiving Stub decodes the data, calls its onCustomProcessing and writes
 * the returned ServiceResult. Both directions put an int presence flag before the parcelable, so
 * null is sent as 0 either way.
 */
package com.alnolix.sdk.transaction;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.alnolix.sdk.internal.ServiceResult;
import com.alnolix.sdk.transaction.data.CustomProcessingData;

public interface CustomProcessingListener extends IInterface
{
  public static abstract class Stub extends android.os.Binder implements CustomProcessingListener
  {
    private static final String DESCRIPTOR = "com.alnolix.sdk.transaction.CustomProcessingListener";
    public Stub()
    {
      this.attachInterface(this, DESCRIPTOR);
    }
    public static CustomProcessingListener asInterface(IBinder obj)
    {
      if ((obj==null)) {
        return null;
      }
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      // A Stub living in this process is returned as itself, so calls skip parceling; any other
      // binder gets a Proxy.
      if (((iin!=null)&&(iin instanceof CustomProcessingListener))) {
        return ((CustomProcessingListener)iin);
      }
      return new Proxy(obj);
    }
    @Override public IBinder asBinder()
    {
      return this;
    }
    static final int TRANSACTION_onCustomProcessing = IBinder.FIRST_CALL_TRANSACTION;
    @Override public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
    {
      switch (code) {
        case INTERFACE_TRANSACTION:
          reply.writeString(DESCRIPTOR);
          return true;
        case TRANSACTION_onCustomProcessing: {
          data.enforceInterface(DESCRIPTOR);
          CustomProcessingData _arg0 = (0 != data.readInt()) ? CustomProcessingData.CREATOR.createFromParcel(data) : null;
          ServiceResult _result = this.onCustomProcessing(_arg0);
          // The no-exception status goes in before the result because the Proxy reads it with
          // readException before reading the presence flag.
          reply.writeNoException();
          if ((_result!=null)) {
            reply.writeInt(1);
            // The flag is passed through, but ServiceResult.writeToParcel does not read its flags
            // argument.
            _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          } else {
            reply.writeInt(0);
          }
          return true;
        }
        default:
          return super.onTransact(code, data, reply, flags);
      }
    }
    private static class Proxy implements CustomProcessingListener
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
      @Override public ServiceResult onCustomProcessing(CustomProcessingData customProcessingData) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          if ((customProcessingData!=null)) {
            _data.writeInt(1);
            customProcessingData.writeToParcel(_data, 0);
          } else {
            _data.writeInt(0);
          }
          mRemote.transact(Stub.TRANSACTION_onCustomProcessing, _data, _reply, 0);
          _reply.readException();
          // A 0 flag yields null, so callers must handle a null ServiceResult as well as one
          // carrying an error code.
          return (0 != _reply.readInt()) ? ServiceResult.CREATOR.createFromParcel(_reply) : null;
        }
        finally {
          // Both parcels go back to the pool in finally, even when transact or readException
          // throws.
          _reply.recycle();
          _data.recycle();
        }
      }
    }
  }
  public ServiceResult onCustomProcessing(CustomProcessingData customProcessingData) throws RemoteException;
}
