/*
 * Defines the binder contract for the financial service and the code that carries each call
 * between processes. Stub is the service-side Binder: onTransact reads a transaction code, checks
 * the interface token, rebuilds the arguments from the request Parcel, calls the matching abstract
 * method and writes the outcome to the reply Parcel. Proxy is the client side: it writes the token
 * and arguments, calls transact with the same code and reads the reply in the same order. The
 * transaction constants and Parcel layouts on the two sides must therefore stay in step. Default
 * is a no-op implementation. A process-wide default implementation can be installed once; it
 * answers calls that transact reports as unhandled.
 */
package com.alnolix.sdk.financialservices;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.alnolix.sdk.financialservices.data.PrintReportInputData;
import com.alnolix.sdk.financialservices.data.SettlementInputData;
import com.alnolix.sdk.internal.ServiceResult;

public interface FinancialServicesInterface extends IInterface
{
    /**
     * Request-style calls return a ServiceResult wrapper, which arrives as null when the reply's
     * presence flag is 0.
     */
    ServiceResult settlementSendRequest(SettlementInputData settlementInputData) throws RemoteException;
    /**
     * Listener methods send the listener's binder so the service can call back into the client's
     * process.
     */
    void registerSettlementDoneListener(SettlementDoneListener settlementDoneListener) throws RemoteException;
    void unregisterSettlementDoneListener(SettlementDoneListener settlementDoneListener) throws RemoteException;
    ServiceResult getAvailablePrintReportsRequest() throws RemoteException;
    ServiceResult printReport(PrintReportInputData printReportInputData) throws RemoteException;
    void registerPrintReportEventListener(PrintReportListener printReportListener) throws RemoteException;
    void unregisterPrintReportEventListener(PrintReportListener printReportListener) throws RemoteException;

    abstract class Stub extends Binder implements FinancialServicesInterface
    {
        /**
         * Token written first in every request, checked by enforceInterface and returned for
         * INTERFACE_TRANSACTION; client and service must use the identical string.
         */
        private static final String DESCRIPTOR = "com.alnolix.sdk.financialservices.FinancialServicesInterface";

        /**
         * Codes count up from IBinder.FIRST_CALL_TRANSACTION, which is 1, so settlementSendRequest
         * is 1 and unregisterPrintReportEventListener is 7. Proxy sends these same constants, so
         * reordering or inserting one changes the protocol for both sides at once.
         */
        static final int TRANSACTION_settlementSendRequest = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_registerSettlementDoneListener = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_unregisterSettlementDoneListener = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getAvailablePrintReportsRequest = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_printReport = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_registerPrintReportEventListener = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_unregisterPrintReportEventListener = IBinder.FIRST_CALL_TRANSACTION + 6;

        public Stub()
        {
            // attachInterface records this object under DESCRIPTOR, which lets queryLocalInterface
            // on this binder hand it back directly in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A binder whose local interface is registered under DESCRIPTOR
         * is returned as is, so calls skip Parcels entirely. Any other binder is wrapped in a
         * Proxy that marshals each call.
         */
        public static FinancialServicesInterface asInterface(IBinder IBinder)
        {
            if (IBinder == null) {
                return null;
            }
            IInterface iInterface = IBinder.queryLocalInterface(DESCRIPTOR);
            if (iInterface != null && iInterface instanceof FinancialServicesInterface) {
                return (FinancialServicesInterface) iInterface;
            }
            return new FinancialServicesInterface.Stub.Proxy(IBinder);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
        {
            switch (code) {
                // Standard descriptor query, answered without reading an interface token.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }

                case TRANSACTION_settlementSendRequest: {
                    // enforceInterface reads the leading token and throws SecurityException when
                    // it differs from DESCRIPTOR, so a caller speaking another interface is
                    // refused.
                    data.enforceInterface(DESCRIPTOR);
                    SettlementInputData _arg0;
                    // A leading int marks presence: nonzero means a SettlementInputData follows, 0
                    // means a null argument. This matches Proxy's writeInt(1) or writeInt(0).
                    if ((0 != data.readInt())) {
                        _arg0 = SettlementInputData.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    ServiceResult _result = this.settlementSendRequest(_arg0);
                    // The no-exception header must come before any result data, because Proxy
                    // calls readException before reading the result.
                    reply.writeNoException();
                    // The result uses the same presence encoding as arguments: 1 followed by the
                    // object, or 0 alone for null.
                    if ((_result != null)) {
                        reply.writeInt(1);
                        // PARCELABLE_WRITE_RETURN_VALUE tells the object it is being written as a
                        // method's return value.
                        _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }

                case TRANSACTION_registerSettlementDoneListener: {
                    data.enforceInterface(DESCRIPTOR);
                    // The listener arrives as a raw binder and is wrapped with
                    // SettlementDoneListener.Stub.asInterface so the implementation can call it
                    // like a local object.
                    this.registerSettlementDoneListener(SettlementDoneListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_unregisterSettlementDoneListener: {
                    data.enforceInterface(DESCRIPTOR);
                    this.unregisterSettlementDoneListener(SettlementDoneListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_getAvailablePrintReportsRequest: {
                    data.enforceInterface(DESCRIPTOR);
                    // No arguments follow the token for this call.
                    ServiceResult _result = this.getAvailablePrintReportsRequest();
                    reply.writeNoException();
                    if ((_result != null)) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }

                case TRANSACTION_printReport: {
                    data.enforceInterface(DESCRIPTOR);
                    PrintReportInputData _arg0;
                    if ((0 != data.readInt())) {
                        // Same presence flag as the settlement argument, here for
                        // PrintReportInputData.
                        _arg0 = PrintReportInputData.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    ServiceResult _result = this.printReport(_arg0);
                    reply.writeNoException();
                    if ((_result != null)) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }

                case TRANSACTION_registerPrintReportEventListener: {
                    data.enforceInterface(DESCRIPTOR);
                    // Report listeners travel as binders too, converted with
                    // PrintReportListener.Stub.asInterface.
                    this.registerPrintReportEventListener(PrintReportListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_unregisterPrintReportEventListener: {
                    data.enforceInterface(DESCRIPTOR);
                    this.unregisterPrintReportEventListener(PrintReportListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }

                default:
                    // Unknown codes go to Binder.onTransact, which handles its own system codes
                    // and returns false for the rest; Proxy treats false as an unhandled call.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Client-side marshaller. Each method takes two pooled Parcels, writes the token and
         * arguments, makes a blocking transact call, reads the exception header and then the
         * result, and recycles both Parcels in finally.
         */
        private static class Proxy implements FinancialServicesInterface {
            /**
             * Binder of the remote service; every call is sent through it.
             */
            private IBinder mRemote;

            Proxy(final IBinder iBinder) {
                this.mRemote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            /**
             * Not part of the interface; exposes the same descriptor Stub checks.
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public ServiceResult settlementSendRequest(SettlementInputData settlementInputData) throws RemoteException {
                // Parcels come from a shared pool and must be recycled, which the finally block
                // below does on every path.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                com.alnolix.sdk.internal.ServiceResult _result;
                try {
                    // The token goes first because Stub's enforceInterface reads it before
                    // anything else.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((settlementInputData != null)) {
                        _data.writeInt(1);
                        settlementInputData.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Flags 0 make this a two-way call that waits for the reply; transact returns
                    // false when the service did not handle the code.
                    boolean _status = this.mRemote.transact(FinancialServicesInterface.Stub.TRANSACTION_settlementSendRequest, _data, _reply, 0);
                    // An unhandled call goes to the installed default implementation with the same
                    // arguments; without one, the reply is read as usual.
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().settlementSendRequest(settlementInputData);
                    }
                    // readException rethrows an exception the service wrote in place of the
                    // no-exception header.
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        // Presence flag from the reply: nonzero means a ServiceResult follows, 0
                        // means null.
                        _result = com.alnolix.sdk.internal.ServiceResult.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    // Recycling happens even when readException throws; _result has already been
                    // read, so returning it after recycle is fine.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void registerSettlementDoneListener(SettlementDoneListener settlementDoneListener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The listener is sent as its binder, or a null binder when the listener is
                    // null.
                    _data.writeStrongBinder((settlementDoneListener != null ? settlementDoneListener.asBinder() : null));
                    boolean _status = this.mRemote.transact(FinancialServicesInterface.Stub.TRANSACTION_registerSettlementDoneListener, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().registerSettlementDoneListener(settlementDoneListener);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void unregisterSettlementDoneListener(SettlementDoneListener settlementDoneListener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder((settlementDoneListener != null ? settlementDoneListener.asBinder() : null));
                    boolean _status = this.mRemote.transact(FinancialServicesInterface.Stub.TRANSACTION_unregisterSettlementDoneListener, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().unregisterSettlementDoneListener(settlementDoneListener);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public ServiceResult getAvailablePrintReportsRequest() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                com.alnolix.sdk.internal.ServiceResult _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Only the token is written; the call has no arguments.
                    boolean _status = this.mRemote.transact(FinancialServicesInterface.Stub.TRANSACTION_getAvailablePrintReportsRequest, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getAvailablePrintReportsRequest();
                    }
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        _result = com.alnolix.sdk.internal.ServiceResult.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public ServiceResult printReport(PrintReportInputData printReportInputData) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                com.alnolix.sdk.internal.ServiceResult _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Same presence encoding as settlementSendRequest: 1 plus the object, or 0 for
                    // null.
                    if ((printReportInputData != null)) {
                        _data.writeInt(1);
                        printReportInputData.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = this.mRemote.transact(FinancialServicesInterface.Stub.TRANSACTION_printReport, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().printReport(printReportInputData);
                    }
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        _result = com.alnolix.sdk.internal.ServiceResult.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void registerPrintReportEventListener(PrintReportListener printReportListener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Same binder encoding as the settlement listener methods.
                    _data.writeStrongBinder((printReportListener != null ? printReportListener.asBinder() : null));
                    boolean _status = this.mRemote.transact(FinancialServicesInterface.Stub.TRANSACTION_registerPrintReportEventListener, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().registerPrintReportEventListener(printReportListener);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void unregisterPrintReportEventListener(PrintReportListener printReportListener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder((printReportListener != null ? printReportListener.asBinder() : null));
                    boolean _status = this.mRemote.transact(FinancialServicesInterface.Stub.TRANSACTION_unregisterPrintReportEventListener, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().unregisterPrintReportEventListener(printReportListener);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Static, so one fallback is shared by every Proxy in the process; set only through
             * setDefaultImpl.
             */
            public static FinancialServicesInterface sDefaultImpl;
        }

        /**
         * Installs the fallback once: a call after a non-null install throws
         * IllegalStateException. A null impl leaves it unset and returns false, so a real one can
         * still be installed later.
         */
        public static boolean setDefaultImpl(FinancialServicesInterface impl)
        {
            if (Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl != null) {
                Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        /**
         * Null until setDefaultImpl succeeds.
         */
        public static FinancialServicesInterface getDefaultImpl()
        {
            return Stub.Proxy.sDefaultImpl;
        }
    }

    /**
     * Every method does nothing and returns null. Passed to setDefaultImpl, it makes unhandled
     * calls yield null results.
     */
    class Default implements FinancialServicesInterface
    {
        @Override
        public ServiceResult settlementSendRequest(final SettlementInputData settlementInputData) throws RemoteException {
            return null;
        }

        @Override
        public void registerSettlementDoneListener(final SettlementDoneListener settlementDoneListener) throws RemoteException {
        }

        @Override
        public void unregisterSettlementDoneListener(final SettlementDoneListener settlementDoneListener) throws RemoteException {
        }

        @Override
        public ServiceResult getAvailablePrintReportsRequest() throws RemoteException {
            return null;
        }

        @Override
        public ServiceResult printReport(PrintReportInputData printReportInputData) throws RemoteException {
            return null;
        }

        @Override
        public void registerPrintReportEventListener(final PrintReportListener printReportListener) throws RemoteException {
        }

        @Override
        public void unregisterPrintReportEventListener(final PrintReportListener printReportListener) throws RemoteException {
        }

        /**
         * Null because this implementation is not backed by any binder.
         */
        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
