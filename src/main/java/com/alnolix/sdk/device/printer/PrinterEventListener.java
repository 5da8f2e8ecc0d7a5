/*
 * Binder interface that carries a PrinterResult to onPrinterEvent across processes. Stub is the
 * receiving side: asInterface hands back the local object when the binder lives in the same
 * process and a Proxy otherwise, and onTransact decodes incoming calls. Proxy is the sending side:
 * it writes the interface token, a presence flag and the result in the order onTransact reads
 * them.
 */
package com.alnolix.sdk.device.printer;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.alnolix.sdk.device.printer.data.PrinterResult;

public interface PrinterEventListener extends IInterface
{
  public static abstract class Stub extends android.os.Binder implements PrinterEventListener
  {
    private static final String DESCRIPTOR = "com.alnolix.sdk.device.printer.PrinterEventListener";
    public Stub()
    {
      // Registering the descriptor lets queryLocalInterface in asInterface find this object and
      // skip the Proxy within the same process.
      this.attachInterface(this, DESCRIPTOR);
    }
    public static PrinterEventListener asInterface(IBinder obj)
    {
      if ((obj==null)) {
        return null;
      }
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof PrinterEventListener))) {
        return ((PrinterEventListener)iin);
      }
      return new Proxy(obj);
    }
    @Override public IBinder asBinder()
    {
      return this;
    }
    static final int TRANSACTION_onPrinterEvent = IBinder.FIRST_CALL_TRANSACTION;
    @Override public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
    {
      switch (code) {
        case INTERFACE_TRANSACTION:
          reply.writeString(DESCRIPTOR);
          return true;
        case TRANSACTION_onPrinterEvent: {
          // enforceInterface checks the token written by writeInterfaceToken and throws on a
          // mismatch.
          data.enforceInterface(DESCRIPTOR);
          // A leading int of 0 means the caller passed null, and any other value means a
          // PrinterResult follows.
          PrinterResult _arg0 = (0 != data.readInt()) ? PrinterResult.CREATOR.createFromParcel(data) : null;
          this.onPrinterEvent(_arg0);
          reply.writeNoException();
          return true;
        }
        default:
          return super.onTransact(code, data, reply, flags);
      }
    }
    private static class Proxy implements PrinterEventListener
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
      @Override public void onPrinterEvent(PrinterResult printerResult) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          if ((printerResult!=null)) {
            _data.writeInt(1);
            printerResult.writeToParcel(_data, 0);
          } else {
            _data.writeInt(0);
          }
          // Flag 0 makes the call synchronous: transact waits for the reply, and readException
          // rethrows any exception the receiver reported.
          mRemote.transact(Stub.TRANSACTION_onPrinterEvent, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
    }
  }
  public void onPrinterEvent(PrinterResult printerResult) throws RemoteException;
}
