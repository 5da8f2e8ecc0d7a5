/*
 * Defines a one-method binder interface for progress events and the plumbing to call it across
 * processes. On the calling side, Proxy writes the interface token, a long and a string into a
 * Parcel and sends them with transact. On the receiving side, Stub checks the token, reads the
 * same values in the same order and calls onProgressStateEvent. asInterface chooses between the
 * local object and a Proxy, and Transaction extends Stub to receive progress from the service.
 */
package com.alnolix.sdk.transaction;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

 public interface ProgressStateListener extends android.os.IInterface
{
  /** Default implementation for ProgressStateListener. */
  public static class Default implements ProgressStateListener
  {
    @Override public void onProgressStateEvent(long percent, String message) throws RemoteException
    {
    }
    @Override
    public android.os.IBinder asBinder() {
      return null;
    }
  }
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends android.os.Binder implements ProgressStateListener
  {
    private static final String DESCRIPTOR = "com.alnolix.sdk.transaction.ProgressStateListener";
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      // Registering under DESCRIPTOR lets queryLocalInterface, called in the same process, hand
      // back this object directly.
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an ProgressStateListener interface,
     * generating a proxy if needed.
     */
    public static ProgressStateListener asInterface(android.os.IBinder obj)
    {
      if ((obj==null)) {
        return null;
      }
      // A same-process binder yields the object itself with no marshalling; any other binder is
      // wrapped in a Proxy.
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof ProgressStateListener))) {
        return ((ProgressStateListener)iin);
      }
      return new Proxy(obj);
    }
    @Override public android.os.IBinder asBinder()
    {
      return this;
    }
    /**
     * Stub and Proxy must use the same code, or onTransact falls through to the default branch.
     */
    static final int TRANSACTION_onProgressStateEvent = IBinder.FIRST_CALL_TRANSACTION;
    @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
    {
      switch (code) {
        case INTERFACE_TRANSACTION:
          reply.writeString(DESCRIPTOR);
          return true;
        case TRANSACTION_onProgressStateEvent:
          // This throws if the caller wrote a different interface token; the reads must follow the
          // write order in Proxy, long first and then string.
          data.enforceInterface(DESCRIPTOR);
          long _arg0 = data.readLong();
          String _arg1 = data.readString();
          this.onProgressStateEvent(_arg0, _arg1);
          // The success marker written here is what readException in Proxy consumes.
          reply.writeNoException();
          return true;
        default:
          return super.onTransact(code, data, reply, flags);
      }
    }
    private static class Proxy implements ProgressStateListener
    {
      private android.os.IBinder mRemote;
      Proxy(android.os.IBinder remote)
      {
        mRemote = remote;
      }
      @Override public android.os.IBinder asBinder()
      {
        return mRemote;
      }
      public String getInterfaceDescriptor()
      {
        return DESCRIPTOR;
      }
      @Override public void onProgressStateEvent(long percent, String message) throws RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeLong(percent);
          _data.writeString(message);
          // Flags 0 makes this a blocking call that waits for the reply; if the remote side does
          // not handle the code and a default impl is set, the event is delivered locally instead.
          boolean _status = mRemote.transact(Stub.TRANSACTION_onProgressStateEvent, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().onProgressStateEvent(percent, message);
            return;
          }
          _reply.readException();
        }
        finally {
          // Both parcels go back to the pool even when transact or readException throws.
          _reply.recycle();
          _data.recycle();
        }
      }
      public static ProgressStateListener sDefaultImpl;
    }
    /**
     * Any call made after a default impl is stored throws; passing null stores nothing and returns
     * false.
     */
    public static boolean setDefaultImpl(ProgressStateListener impl) {
      if (Proxy.sDefaultImpl != null) {
        throw new IllegalStateException("setDefaultImpl() called twice");
      }
      if (impl != null) {
        Proxy.sDefaultImpl = impl;
        return true;
      }
      return false;
    }
    public static ProgressStateListener getDefaultImpl() {
      return Proxy.sDefaultImpl;
    }
  }
  public void onProgressStateEvent(long percent, String message) throws RemoteException;
}
