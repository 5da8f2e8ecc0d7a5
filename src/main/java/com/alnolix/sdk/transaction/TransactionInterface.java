/*
 * Declares the calls a client can make on the remote transaction service and the Binder code both
 * ends use to carry them. A client passes the service's binder to Stub.asInterface and calls the
 * returned object; when that is a Proxy, each method writes the interface token and any argument
 * into a Parcel and blocks on transact. In the service, a Stub subclass receives the code in
 * onTransact, decodes the arguments in the same order, runs its own implementation and writes the
 * result back. Value calls answer with a ServiceResult, while the four listener calls hand a
 * callback's binder to the service.
 */
package com.alnolix.sdk.transaction;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.alnolix.sdk.internal.ServiceResult;
import com.alnolix.sdk.transaction.data.RecoveryInputData;
import com.alnolix.sdk.transaction.data.ReprintInputData;
import com.alnolix.sdk.transaction.data.ReviewInputData;
import com.alnolix.sdk.transaction.data.TransactionInputData;

/**
 * Binder interface of the payment application's TransactionService, in the form of
 * PrinterInterface: each ServiceResult reply is a presence flag followed by the result.
 */
public interface TransactionInterface extends IInterface {
    /**
     * Each value call returns a raw ServiceResult that is null when the service implementation
     * returned null; a non-null one is unwrapped with getContentOrException, which throws on a
     * non-zero error code.
     */
    ServiceResult getAvailableCurrencies() throws RemoteException;
    ServiceResult getAvailableTransactionTypes() throws RemoteException;
    ServiceResult getAvailableTransactionTypeList() throws RemoteException;
    ServiceResult getAvailablePaymentMeans() throws RemoteException;
    ServiceResult getAvailablePaymentMeansList() throws RemoteException;
    ServiceResult getMerchantsList() throws RemoteException;
    ServiceResult getAcquirersList() throws RemoteException;
    /**
     * The calls taking input data accept null and send it as a 0 presence flag with no body.
     */
    ServiceResult reprint(ReprintInputData reprintInputData) throws RemoteException;
    ServiceResult review(ReviewInputData reviewInputData) throws RemoteException;
    ServiceResult abortOngoingTransaction() throws RemoteException;
    ServiceResult start(TransactionInputData transactionInputData) throws RemoteException;
    ServiceResult recover(RecoveryInputData recoveryInputData) throws RemoteException;
    /**
     * Takes a boxed Boolean, so null is a third value besides true and false and reaches the
     * service as null.
     */
    ServiceResult setVisualImpairmentMode(Boolean mode) throws RemoteException;
    ServiceResult getVisualImpairmentMode() throws RemoteException;
    /**
     * The listener calls return nothing and send only the listener's binder; a null listener
     * arrives at the service as null, since asInterface returns null for a null binder.
     */
    void registerTransactionDoneListener(TransactionDoneListener transactionDoneListener) throws RemoteException;
    void unregisterTransactionDoneListener(TransactionDoneListener transactionDoneListener) throws RemoteException;
    void setCustomProcessingListener(CustomProcessingListener customProcessingListener) throws RemoteException;
    void setProgressStateListener(ProgressStateListener progressStateListener) throws RemoteException;

    abstract class Stub extends Binder implements TransactionInterface {
        private static final String DESCRIPTOR = "com.alnolix.sdk.transaction.TransactionInterface";
        /**
         * Codes count up from FIRST_CALL_TRANSACTION in declaration order. The Proxy in one
         * process and the Stub in the other must use identical numbers, so moving or inserting a
         * call here changes which method a given code runs on the far side.
         */
        static final int TRANSACTION_getAvailableCurrencies = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_getAvailableTransactionTypes = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getAvailableTransactionTypeList = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getAvailablePaymentMeans = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_getAvailablePaymentMeansList = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_getMerchantsList = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_getAcquirersList = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_reprint = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_review = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_abortOngoingTransaction = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_start = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_recover = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_setVisualImpairmentMode = IBinder.FIRST_CALL_TRANSACTION + 12;
        /**
         * FIRST_CALL_TRANSACTION is 1, so this code is 14 and the registration code below is 15.
         */
        static final int TRANSACTION_getVisualImpairmentMode = IBinder.FIRST_CALL_TRANSACTION + 13;
        static final int TRANSACTION_registerTransactionDoneListener = IBinder.FIRST_CALL_TRANSACTION + 14;
        static final int TRANSACTION_unregisterTransactionDoneListener = IBinder.FIRST_CALL_TRANSACTION + 15;
        static final int TRANSACTION_setCustomProcessingListener = IBinder.FIRST_CALL_TRANSACTION + 16;
        /**
         * Highest code in use, 1 + 17 = 18; a further call would take 19.
         */
        static final int TRANSACTION_setProgressStateListener = IBinder.FIRST_CALL_TRANSACTION + 17;

        /**
         * Attaching this object under the descriptor is what lets queryLocalInterface in
         * asInterface return it unchanged to callers in the same process.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, this Stub itself when the binder belongs to the same
         * process, and otherwise a new Proxy; a remote binder therefore gives a distinct Proxy
         * object on every call, with no caching.
         */
        public static TransactionInterface asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface iInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            // instanceof is false for a null local interface, so a binder with no interface
            // attached in this process falls through to a Proxy.
            if (iInterface instanceof TransactionInterface) {
                return (TransactionInterface) iInterface;
            }
            return new Proxy(iBinder);
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Writes the reply layout every Proxy value method reads back: int 1 followed by the
         * result's own fields, or only int 0 when the implementation returned null, which the
         * Proxy turns back into null.
         */
        private static void writeResult(Parcel reply, ServiceResult result) {
            if (result != null) {
                reply.writeInt(1);
                result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
            } else {
                reply.writeInt(0);
            }
        }

        /**
         * Each case checks the interface token, decodes arguments in the exact order the Proxy
         * wrote them, calls the implementation, then writes the no-exception status before any
         * result, because the Proxy calls readException before it reads the presence flag. Reading
         * fields out of order would misalign every later read.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Framework query for the interface name, answered without an interface token
                // check.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                // No argument follows the token, so only the implementation's result goes into the
                // reply.
                case TRANSACTION_getAvailableCurrencies: {
                    data.enforceInterface(DESCRIPTOR);
                    ServiceResult _result = this.getAvailableCurrencies();
                    reply.writeNoException();
                    writeResult(reply, _result);
                    return true;
                }
                case TRANSACTION_getAvailableTransactionTypes: {
                    data.enforceInterface(DESCRIPTOR);
                    ServiceResult _result = this.getAvailableTransactionTypes();
                    reply.writeNoException();
                    writeResult(reply, _result);
                    return true;
                }
                // Has its own code, separate from getAvailableTransactionTypes; here the two
                // differ only in which implementation method runs.
                case TRANSACTION_getAvailableTransactionTypeList: {
                    data.enforceInterface(DESCRIPTOR);
                    ServiceResult _result = this.getAvailableTransactionTypeList();
                    reply.writeNoException();
                    writeResult(reply, _result);
                    return true;
                }
                case TRANSACTION_getAvailablePaymentMeans: {
                    data.enforceInterface(DESCRIPTOR);
                    ServiceResult _result = this.getAvailablePaymentMeans();
                    reply.writeNoException();
                    writeResult(reply, _result);
                    return true;
                }
                // Likewise separate from getAvailablePaymentMeans, with the same reply layout.
                case TRANSACTION_getAvailablePaymentMeansList: {
                    data.enforceInterface(DESCRIPTOR);
                    ServiceResult _result = this.getAvailablePaymentMeansList();
                    reply.writeNoException();
                    writeResult(reply, _result);
                    return true;
                }
                case TRANSACTION_getMerchantsList: {
                    data.enforceInterface(DESCRIPTOR);
                    ServiceResult _result = this.getMerchantsList();
                    reply.writeNoException();
                    writeResult(reply, _result);
                    return true;
                }
                case TRANSACTION_getAcquirersList: {
                    data.enforceInterface(DESCRIPTOR);
                    ServiceResult _result = this.getAcquirersList();
                    reply.writeNoException();
                    writeResult(reply, _result);
                    return true;
                }
                // The input parcel is decoded only when the flag is non-zero; with flag 0 the
                // reprint implementation is called with null and must cope with it.
                case TRANSACTION_reprint: {
                    data.enforceInterface(DESCRIPTOR);
                    ReprintInputData _arg0 = (0 != data.readInt()) ? ReprintInputData.CREATOR.createFromParcel(data) : null;
                    ServiceResult _result = this.reprint(_arg0);
                    reply.writeNoException();
                    writeResult(reply, _result);
                    return true;
                }
                case TRANSACTION_review: {
                    data.enforceInterface(DESCRIPTOR);
                    ReviewInputData _arg0 = (0 != data.readInt()) ? ReviewInputData.CREATOR.createFromParcel(data) : null;
                    ServiceResult _result = this.review(_arg0);
                    reply.writeNoException();
                    writeResult(reply, _result);
                    return true;
                }
                // Takes no argument beyond the token; any outcome comes back through the
                // ServiceResult.
                case TRANSACTION_abortOngoingTransaction: {
                    data.enforceInterface(DESCRIPTOR);
                    ServiceResult _result = this.abortOngoingTransaction();
                    reply.writeNoException();
                    writeResult(reply, _result);
                    return true;
                }
                // TransactionInputData.CREATOR must read exactly the fields the client's
                // writeToParcel wrote, or the rest of the parcel is misread.
                case TRANSACTION_start: {
                    data.enforceInterface(DESCRIPTOR);
                    TransactionInputData _arg0 = (0 != data.readInt()) ? TransactionInputData.CREATOR.createFromParcel(data) : null;
                    ServiceResult _result = this.start(_arg0);
                    reply.writeNoException();
                    writeResult(reply, _result);
                    return true;
                }
                case TRANSACTION_recover: {
                    data.enforceInterface(DESCRIPTOR);
                    RecoveryInputData _arg0 = (0 != data.readInt()) ? RecoveryInputData.CREATOR.createFromParcel(data) : null;
                    ServiceResult _result = this.recover(_arg0);
                    reply.writeNoException();
                    writeResult(reply, _result);
                    return true;
                }
                case TRANSACTION_setVisualImpairmentMode: {
                    data.enforceInterface(DESCRIPTOR);
                    // A null class loader is enough because Boolean is a built-in value type for
                    // readValue; a null sent by the Proxy comes back as null, and the cast throws
                    // only if some other value type was written.
                    Boolean _arg0 = (Boolean) data.readValue(null);
                    ServiceResult _result = this.setVisualImpairmentMode(_arg0);
                    reply.writeNoException();
                    writeResult(reply, _result);
                    return true;
                }
                case TRANSACTION_getVisualImpairmentMode: {
                    data.enforceInterface(DESCRIPTOR);
                    ServiceResult _result = this.getVisualImpairmentMode();
                    reply.writeNoException();
                    writeResult(reply, _result);
                    return true;
                }
                // The binder read here is the client's listener. asInterface wraps it in a Proxy
                // so the service can call onTransactionDone back in the client's process, or
                // returns the listener object itself when client and service share a process.
                case TRANSACTION_registerTransactionDoneListener: {
                    data.enforceInterface(DESCRIPTOR);
                    this.registerTransactionDoneListener(TransactionDoneListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                // asInterface builds another new Proxy here, different from the one made at
                // registration and not overriding equals, so an implementation that matches a
                // remote listener for removal has to compare asBinder() values rather than the
                // objects.
                case TRANSACTION_unregisterTransactionDoneListener: {
                    data.enforceInterface(DESCRIPTOR);
                    this.unregisterTransactionDoneListener(TransactionDoneListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                // Converted with CustomProcessingListener's own asInterface, giving the service an
                // object whose onCustomProcessing is a synchronous call returning a ServiceResult.
                case TRANSACTION_setCustomProcessingListener: {
                    data.enforceInterface(DESCRIPTOR);
                    this.setCustomProcessingListener(CustomProcessingListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                // ProgressStateListener's asInterface turns the binder back into a callable
                // listener.
                case TRANSACTION_setProgressStateListener: {
                    data.enforceInterface(DESCRIPTOR);
                    this.setProgressStateListener(ProgressStateListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                // Codes not handled above go to Binder's own onTransact, which deals with a few
                // framework codes and returns false for the rest.
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Client-side implementation that turns each method into one blocking transact on the
         * remote binder; it keeps no state besides that binder.
         */
        private static class Proxy implements TransactionInterface {
            private IBinder mRemote;

            Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            /**
             * Returns the remote binder, not this object, so passing this proxy into another
             * Binder call hands over the service's own binder.
             */
            public IBinder asBinder() {
                return this.mRemote;
            }

            /**
             * Not declared by TransactionInterface; reports the descriptor this proxy writes as
             * its interface token.
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            /**
             * Parcels come from the platform pool and must be returned; the finally block recycles
             * both even when transact throws a RemoteException or readException rethrows.
             */
            @Override
            public ServiceResult getAvailableCurrencies() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 make a blocking two-way call; with the one-way flag transact would
                    // return without a reply and the readException and readInt calls below would
                    // find an empty parcel.
                    mRemote.transact(Stub.TRANSACTION_getAvailableCurrencies, _data, _reply, 0);
                    // Rethrows an exception status the Stub side wrote in place of a result.
                    _reply.readException();
                    // A 0 flag gives null, so callers need a null check before
                    // getContentOrException.
                    return (0 != _reply.readInt()) ? ServiceResult.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Same request shape as getAvailableCurrencies: the token alone, with the code
             * choosing the method on the service side.
             */
            @Override
            public ServiceResult getAvailableTransactionTypes() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getAvailableTransactionTypes, _data, _reply, 0);
                    _reply.readException();
                    return (0 != _reply.readInt()) ? ServiceResult.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Uses its own code; the reply is read the same way as for
             * getAvailableTransactionTypes.
             */
            @Override
            public ServiceResult getAvailableTransactionTypeList() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getAvailableTransactionTypeList, _data, _reply, 0);
                    _reply.readException();
                    return (0 != _reply.readInt()) ? ServiceResult.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Token-only request; the ServiceResult is rebuilt from the reply by its CREATOR.
             */
            @Override
            public ServiceResult getAvailablePaymentMeans() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getAvailablePaymentMeans, _data, _reply, 0);
                    _reply.readException();
                    return (0 != _reply.readInt()) ? ServiceResult.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Separate code from getAvailablePaymentMeans, but the same token-only request and
             * reply reading.
             */
            @Override
            public ServiceResult getAvailablePaymentMeansList() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getAvailablePaymentMeansList, _data, _reply, 0);
                    _reply.readException();
                    return (0 != _reply.readInt()) ? ServiceResult.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Another token-only request whose reply is a presence flag followed by a
             * ServiceResult.
             */
            @Override
            public ServiceResult getMerchantsList() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getMerchantsList, _data, _reply, 0);
                    _reply.readException();
                    return (0 != _reply.readInt()) ? ServiceResult.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Token-only request; a null reply flag gives a null result here too.
             */
            @Override
            public ServiceResult getAcquirersList() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getAcquirersList, _data, _reply, 0);
                    _reply.readException();
                    return (0 != _reply.readInt()) ? ServiceResult.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * First Proxy method with an argument: the input follows the token as a presence flag
             * and, if present, its fields.
             */
            @Override
            public ServiceResult reprint(ReprintInputData reprintInputData) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null input is sent as flag 0 with no body and reaches reprint as null.
                    if (reprintInputData != null) {
                        _data.writeInt(1);
                        // Flags 0 because this object is a call argument; only the Stub's results
                        // are written with PARCELABLE_WRITE_RETURN_VALUE.
                        reprintInputData.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_reprint, _data, _reply, 0);
                    _reply.readException();
                    return (0 != _reply.readInt()) ? ServiceResult.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Encodes the review input the same way reprint encodes its input, under its own code.
             */
            @Override
            public ServiceResult review(ReviewInputData reviewInputData) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (reviewInputData != null) {
                        _data.writeInt(1);
                        reviewInputData.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_review, _data, _reply, 0);
                    _reply.readException();
                    return (0 != _reply.readInt()) ? ServiceResult.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * No argument beyond the token; the outcome comes back only through the ServiceResult.
             */
            @Override
            public ServiceResult abortOngoingTransaction() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_abortOngoingTransaction, _data, _reply, 0);
                    _reply.readException();
                    return (0 != _reply.readInt()) ? ServiceResult.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Sends the transaction input with the same flag-then-fields encoding.
             */
            @Override
            public ServiceResult start(TransactionInputData transactionInputData) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The input's fields are copied into the parcel here, so changes made to the
                    // TransactionInputData object after this call do not reach the service.
                    if (transactionInputData != null) {
                        _data.writeInt(1);
                        transactionInputData.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Blocks until the service's start implementation has returned and its reply
                    // has been written.
                    mRemote.transact(Stub.TRANSACTION_start, _data, _reply, 0);
                    _reply.readException();
                    return (0 != _reply.readInt()) ? ServiceResult.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Sends the recovery input with the same flag-then-fields encoding as start.
             */
            @Override
            public ServiceResult recover(RecoveryInputData recoveryInputData) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (recoveryInputData != null) {
                        _data.writeInt(1);
                        recoveryInputData.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_recover, _data, _reply, 0);
                    _reply.readException();
                    return (0 != _reply.readInt()) ? ServiceResult.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * The only call whose argument is written with writeValue instead of a presence flag.
             */
            @Override
            public ServiceResult setVisualImpairmentMode(Boolean mode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // writeValue writes a type tag before the Boolean and handles null, so the
                    // Stub's readValue recovers true, false or null without a separate flag.
                    _data.writeValue(mode);
                    mRemote.transact(Stub.TRANSACTION_setVisualImpairmentMode, _data, _reply, 0);
                    _reply.readException();
                    return (0 != _reply.readInt()) ? ServiceResult.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Token-only request, read back like the other value calls.
             */
            @Override
            public ServiceResult getVisualImpairmentMode() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getVisualImpairmentMode, _data, _reply, 0);
                    _reply.readException();
                    return (0 != _reply.readInt()) ? ServiceResult.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Registration sends no data object, only the listener's binder, and the reply holds
             * just the exception status.
             */
            @Override
            public void registerTransactionDoneListener(TransactionDoneListener transactionDoneListener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Sends the listener's binder rather than a copy of the object, so the service
                    // can call back into this process; null is sent as a null binder.
                    _data.writeStrongBinder(transactionDoneListener != null ? transactionDoneListener.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_registerTransactionDoneListener, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void unregisterTransactionDoneListener(TransactionDoneListener transactionDoneListener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The listener's binder is what identifies it to the service; a newly created
                    // Stub carries a different binder from the registered one even if it behaves
                    // the same.
                    _data.writeStrongBinder(transactionDoneListener != null ? transactionDoneListener.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_unregisterTransactionDoneListener, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Same binder-only request as the registration calls, under its own code.
             */
            @Override
            public void setCustomProcessingListener(CustomProcessingListener customProcessingListener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Passing the binder lets the service call onCustomProcessing in this process
                    // and wait for its ServiceResult.
                    _data.writeStrongBinder(customProcessingListener != null ? customProcessingListener.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_setCustomProcessingListener, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Last call in the code sequence; like the other listener calls it returns nothing.
             */
            @Override
            public void setProgressStateListener(ProgressStateListener progressStateListener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null listener is sent as a null binder, which the Stub's asInterface turns
                    // into null.
                    _data.writeStrongBinder(progressStateListener != null ? progressStateListener.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_setProgressStateListener, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
