package com.alnolix.sdk.financialservices;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * This aidl defines the listener {@link PrintReportListener} that will be implemented in the client application and
 * used on the POS Financial Services side to notify the end of the print report
 */
public interface PrintReportListener extends IInterface {
	/**
	 * @param statusCode status code of the result of the print report request
	 * @throws RemoteException Exception reserved to IPC transport problems
	 */
	void onPrintReportEvent(long statusCode) throws RemoteException;

	/**
	 * Local-side IPC implementation stub class.
	 */

	abstract class Stub extends Binder implements PrintReportListener {
		/**
		 * Must match on both sides of the binder; the proxy writes it and the stub enforces it, so
		 * renaming breaks the IPC contract.
		 */
		private static final String DESCRIPTOR = "com.alnolix.sdk.financialservices.PrintReportListener";

		/**
		 * Construct the stub at attach it to the interface.
		 */
		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an interface,
		 * generating a proxy if needed.
		 */
		public static PrintReportListener asInterface(IBinder obj) {
			// A null binder gives a null listener rather than a proxy.
			if ((obj == null)) {
				return null;
			}
			// In the same process the stub itself is returned, so calls skip parceling entirely.
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof PrintReportListener))) {
				return ((PrintReportListener) iin);
			}
			// Otherwise calls are marshalled across processes through a proxy.
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
				case INTERFACE_TRANSACTION: {
					reply.writeString(DESCRIPTOR);
					return true;
				}
				case TRANSACTION_onPrintReportEvent: {
					// Throws SecurityException if the caller wrote a different interface token.
					data.enforceInterface(DESCRIPTOR);
					long _arg0;
					_arg0 = data.readLong();
					this.onPrintReportEvent(_arg0);
					// The reply still carries an exception header, so the proxy's readException
					// can report failures thrown here.
					reply.writeNoException();
					return true;
				}
				default: {
					// Unknown codes fall through to Binder, which handles system transactions such
					// as ping and dump.
					return super.onTransact(code, data, reply, flags);
				}
			}
		}

		/**
		 * Transaction codes are positional; adding a method before this one would shift codes and
		 * break older peers.
		 */
		static final int TRANSACTION_onPrintReportEvent = (IBinder.FIRST_CALL_TRANSACTION + 0);

		/**
		 * Can be set only once; a null impl is ignored and returns false without taking the slot.
		 */
		public static boolean setDefaultImpl(PrintReportListener impl) {
			if (Proxy.sDefaultImpl != null) {
				throw new IllegalStateException("setDefaultImpl() called twice");
			}
			if (impl != null) {
				Proxy.sDefaultImpl = impl;
				return true;
			}
			return false;
		}

		public static PrintReportListener getDefaultImpl() {
			return Proxy.sDefaultImpl;
		}

		/**
		 * Remote-side IPC proxy class.
		 */
		private static class Proxy implements PrintReportListener {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			@Override
			public void onPrintReportEvent(long statusCode) throws RemoteException {
				// Both parcels come from a pool and are returned in the finally block, even when
				// transact throws.
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeLong(statusCode);
					// Flags 0 make this a blocking two-way call that waits for the reply.
					boolean _status = mRemote.transact(Stub.TRANSACTION_onPrintReportEvent, _data, _reply, 0);
					// Transact returns false when the remote does not know the code, in which case
					// the local default implementation handles the event instead.
					if (!_status && Stub.getDefaultImpl() != null) {
						Stub.getDefaultImpl().onPrintReportEvent(statusCode);
						return;
					}
					// Rethrows any exception that the remote side wrote into the reply.
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			public static PrintReportListener sDefaultImpl;
		}
	}

	/**
	 * No-op listener that has no binder, usable as a placeholder default implementation.
	 */
	class Default implements PrintReportListener {

		@Override
		public void onPrintReportEvent(long statusCode) throws RemoteException {
		}

		@Override
		public IBinder asBinder() {
			return null;
		}
	}
}
