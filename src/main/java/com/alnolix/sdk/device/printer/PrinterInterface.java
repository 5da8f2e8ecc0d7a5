/*
 * Defines a Binder IPC contract for a printer service and the code that carries calls across
 * processes. A client passes an IBinder to Stub.asInterface. In the same process it gets the
 * service object itself; otherwise it gets a Proxy. Each Proxy method writes the interface token
 * and its arguments into a Parcel in a fixed order, sends them with a numeric transaction code,
 * and reads back an optional ServiceResult. On the service side, Stub.onTransact reads the same
 * fields in the same order and calls the abstract methods that a service subclass implements. A
 * process-wide default implementation, which can be set only once, gets any call whose transact
 * returns false.
 */
package com.alnolix.sdk.device.printer;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.alnolix.sdk.internal.ServiceResult;

/**
 * Every method can throw RemoteException, and any method returning ServiceResult can return null:
 * the reply carries a presence flag, and Default returns null throughout.
 */
public interface PrinterInterface extends IInterface {
    ServiceResult getConfig() throws RemoteException;

    ServiceResult getState() throws RemoteException;

    void unregisterPrinterEventListener(PrinterEventListener printerEventListener) throws RemoteException;

    void registerPrinterEventListener(PrinterEventListener printerEventListener) throws RemoteException;

    /**
     * Arguments travel in declaration order, so reordering or retyping parameters here means
     * changing both the Proxy writes and the Stub reads together.
     */
    ServiceResult print(byte[] pictureArray, int width, int pitch) throws RemoteException;

    ServiceResult printWithFeed(byte[] pictureArray, int width, int pitch, int numberOfLineFeed) throws RemoteException;

    /**
     * Same wire layout as print with offset and lineCount appended after pitch, in that order.
     */
    ServiceResult printPartial(byte[] pictureArray, int width, int pitch, int offset, int lineCount) throws RemoteException;

    ServiceResult printPartialWithFeed(byte[] pictureArray, int width, int pitch, int offset, int lineCount, int numberOfLineFeed) throws RemoteException;

    /**
     * Base class for the service side. A subclass supplies the eight interface methods, and this
     * class turns incoming transactions into calls on them.
     */
    abstract class Stub extends Binder implements PrinterInterface {
        /**
         * Written as the first item of every request and checked by enforceInterface before any
         * argument is read. It is also the key under which the Stub registers itself for
         * queryLocalInterface, so both peers must use the identical string.
         */
        private static final String DESCRIPTOR = "com.alnolix.sdk.device.printer.PrinterInterface";
        /**
         * Each transaction code must be unique and identical in client and service builds. The
         * values run 1 to 8 but are declared out of order, so renumbering one breaks any peer
         * built with the old numbers.
         */
        static final int TRANSACTION_unregisterPrinterEventListener = 5;
        static final int TRANSACTION_print = 1;
        static final int TRANSACTION_getConfig = 2;
        static final int TRANSACTION_getState = 3;
        static final int TRANSACTION_registerPrinterEventListener = 4;
        static final int TRANSACTION_printPartial = 6;
        static final int TRANSACTION_printWithFeed = 7;
        static final int TRANSACTION_printPartialWithFeed = 8;

        public Stub() {
            // Registering under DESCRIPTOR is what lets asInterface hand back this object directly
            // to callers in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder and the local Stub when one is registered, so
         * same-process calls skip parceling entirely. Every other binder gets a new Proxy on each
         * call.
         */
        public static PrinterInterface asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface iInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (iInterface != null && iInterface instanceof PrinterInterface) {
                return (PrinterInterface) iInterface;
            }
            return new Proxy(iBinder);
        }

        /**
         * Only the first non-null argument is stored, returning true. A null argument returns
         * false and leaves the slot empty, so a later call can still set it. Once the slot is
         * filled, every further call throws, whatever its argument.
         */
        public static boolean setDefaultImpl(PrinterInterface printerInterface) {
            if (Proxy.sDefaultImpl == null) {
                if (printerInterface != null) {
                    Proxy.sDefaultImpl = printerInterface;
                    return true;
                }
                return false;
            } else {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
        }

        /**
         * Stays null until setDefaultImpl succeeds. Proxy methods consult it only after a transact
         * returns false.
         */
        public static PrinterInterface getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Returns true for each code handled here. Unrecognised codes go to Binder.onTransact. The
         * reply layout for result-returning calls is the no-exception marker, then a 1/0 presence
         * flag, then the ServiceResult fields, which is exactly what the Proxy reads back.
         */
        public boolean onTransact(int code, Parcel parcel, Parcel reply, int flags) throws RemoteException {
            // 1598968902 is the binder interface transaction, answered with the descriptor
            if (code != 1598968902) {
                switch(code) {
                    case TRANSACTION_print: {
                        parcel.enforceInterface(DESCRIPTOR);
                        // Java evaluates arguments left to right, so the array is read first, then
                        // width, then pitch. That matches the Proxy's write order; splitting this
                        // into separate reads in another order would scramble the values.
                        ServiceResult resultData = this.print(parcel.createByteArray(), parcel.readInt(), parcel.readInt());
                        reply.writeNoException();
                        // A null result is sent as flag 0 alone, and the Proxy turns that back
                        // into null. Flag 1 is followed by the parcelled result, written with
                        // Parcelable.PARCELABLE_WRITE_RETURN_VALUE.
                        if (resultData != null) {
                            reply.writeInt(1);
                            resultData.writeToParcel(reply, 1);
                        } else {
                            reply.writeInt(0);
                        }
                        return true;
                    }
                    case TRANSACTION_getConfig: {
                        parcel.enforceInterface(DESCRIPTOR);
                        ServiceResult resultData = this.getConfig();
                        reply.writeNoException();
                        if (resultData != null) {
                            reply.writeInt(1);
                            resultData.writeToParcel(reply, 1);
                        } else {
                            reply.writeInt(0);
                        }
                        return true;
                    }
                    case TRANSACTION_getState: {
                        parcel.enforceInterface(DESCRIPTOR);
                        ServiceResult resultData = this.getState();
                        reply.writeNoException();
                        if (resultData != null) {
                            reply.writeInt(1);
                            resultData.writeToParcel(reply, 1);
                        } else {
                            reply.writeInt(0);
                        }
                        return true;
                    }
                    case TRANSACTION_registerPrinterEventListener: {
                        parcel.enforceInterface(DESCRIPTOR);
                        // The binder read here is the one the Proxy wrote from
                        // listener.asBinder(), or null when the caller passed a null listener.
                        this.registerPrinterEventListener(PrinterEventListener.Stub.asInterface(parcel.readStrongBinder()));
                        reply.writeNoException();
                        return true;
                    }
                    case TRANSACTION_unregisterPrinterEventListener: {
                        parcel.enforceInterface(DESCRIPTOR);
                        this.unregisterPrinterEventListener(PrinterEventListener.Stub.asInterface(parcel.readStrongBinder()));
                        reply.writeNoException();
                        return true;
                    }
                    case TRANSACTION_printPartial: {
                        parcel.enforceInterface(DESCRIPTOR);
                        // Reads array, width, pitch, offset, lineCount in that order. For example,
                        // a client call with width 384, pitch 48, offset 10 and lineCount 20
                        // arrives here with those four ints in the same positions.
                        ServiceResult resultData = this.printPartial(parcel.createByteArray(), parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt());
                        reply.writeNoException();
                        if (resultData != null) {
                            reply.writeInt(1);
                            resultData.writeToParcel(reply, 1);
                        } else {
                            reply.writeInt(0);
                        }
                        return true;
                    }
                    case TRANSACTION_printWithFeed: {
                        parcel.enforceInterface(DESCRIPTOR);
                        // The fourth value read is numberOfLineFeed, which the Proxy writes
                        // directly after pitch.
                        ServiceResult resultData = this.printWithFeed(parcel.createByteArray(), parcel.readInt(), parcel.readInt(), parcel.readInt());
                        reply.writeNoException();
                        if (resultData != null) {
                            reply.writeInt(1);
                            resultData.writeToParcel(reply, 1);
                        } else {
                            reply.writeInt(0);
                        }
                        return true;
                    }
                    case TRANSACTION_printPartialWithFeed: {
                        parcel.enforceInterface(DESCRIPTOR);
                        // Six values in order: array, width, pitch, offset, lineCount,
                        // numberOfLineFeed. A client call (arr, 384, 48, 10, 20, 3) yields exactly
                        // those arguments here.
                        ServiceResult resultData = this.printPartialWithFeed(parcel.createByteArray(), parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt());
                        reply.writeNoException();
                        if (resultData != null) {
                            reply.writeInt(1);
                            resultData.writeToParcel(reply, 1);
                        } else {
                            reply.writeInt(0);
                        }
                        return true;
                    }
                    default:
                        // Codes outside 1 to 8 reach the Binder base class, which handles its own
                        // system codes and reports anything else as unhandled.
                        return super.onTransact(code, parcel, reply, flags);
                }
            } else {
                reply.writeString(DESCRIPTOR);
                return true;
            }
        }

        /**
         * Client-side implementation that holds the remote binder. Each method takes two pooled
         * Parcels and writes the token and arguments. It sends them as a blocking call (flags 0)
         * and parses the reply, recycling both Parcels in a finally block.
         */
        private static class Proxy implements PrinterInterface {
            private IBinder mRemote;
            /**
             * Shared by every Proxy in the process. It is written only through Stub.setDefaultImpl
             * and read through Stub.getDefaultImpl.
             */
            public static PrinterInterface sDefaultImpl;

            Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            @Override
            public ServiceResult print(byte[] pictureArray, int width, int pitch) throws RemoteException {
                // Parcels come from a pool and must be recycled. The finally block below covers
                // normal return, the early return to the default implementation, and any
                // exception.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                ServiceResult resultData;
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeByteArray(pictureArray);
                    _data.writeInt(width);
                    _data.writeInt(pitch);
                    // transact returns false when the remote side does not handle this code. In
                    // that case a registered default implementation is called with the original
                    // arguments. Without one, the reply is parsed as usual.
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_print, _data, _reply, 0);
                    if(!_status && Stub.getDefaultImpl() != null) {
                        // This return sits inside the try, so the finally block still recycles
                        // both Parcels before the default's result is returned.
                        return Stub.getDefaultImpl().print(pictureArray, width, pitch);
                    }

                    // Must be read first, mirroring writeNoException on the service side. It
                    // throws here if the reply carries an exception instead, so the presence flag
                    // is never reached.
                    _reply.readException();
                    // A zero flag means the service returned null, so no ServiceResult bytes
                    // follow and none are read.
                    if(_reply.readInt() != 0) {
                        resultData = ServiceResult.CREATOR.createFromParcel(_reply);
                    } else {
                        resultData = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return resultData;
            }

            @Override
            public ServiceResult printWithFeed(byte[] pictureArray, int width, int pitch, int numberOfLineFeed) throws RemoteException {
                // Same as print except numberOfLineFeed is written last, after pitch, matching the
                // Stub's fourth read.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                ServiceResult resultData;
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeByteArray(pictureArray);
                    _data.writeInt(width);
                    _data.writeInt(pitch);
                    _data.writeInt(numberOfLineFeed);
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_printWithFeed, _data, _reply, 0);
                    if(!_status && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().printWithFeed(pictureArray, width, pitch, numberOfLineFeed);
                    }

                    _reply.readException();
                    if(_reply.readInt() != 0) {
                        resultData = ServiceResult.CREATOR.createFromParcel(_reply);
                    } else {
                        resultData = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return resultData;
            }

            @Override
            public ServiceResult getConfig() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                ServiceResult resultData;
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_getConfig, _data, _reply, 0);
                    if(!_status && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getConfig();
                    }

                    _reply.readException();
                    if(_reply.readInt() != 0) {
                        resultData = ServiceResult.CREATOR.createFromParcel(_reply);
                    } else {
                        resultData = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return resultData;
            }

            @Override
            public ServiceResult getState() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                ServiceResult resultData;
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_getState, _data, _reply, 0);
                    if(!_status && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getState();
                    }

                    _reply.readException();
                    if(_reply.readInt() != 0) {
                        resultData = ServiceResult.CREATOR.createFromParcel(_reply);
                    } else {
                        resultData = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return resultData;
            }

            @Override
            public void unregisterPrinterEventListener(PrinterEventListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // A null listener is sent as a null binder rather than failing here, and the
                    // Stub turns it back into a null argument.
                    IBinder listenerBinder = listener != null ? listener.asBinder() : null;
                    _data.writeStrongBinder(listenerBinder);
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_unregisterPrinterEventListener, _data, _reply, 0);
                    if(!_status && Stub.getDefaultImpl() != null) {
                        // Void methods return right after delegating, so readException is skipped
                        // on this path; the finally block still recycles.
                        Stub.getDefaultImpl().unregisterPrinterEventListener(listener);
                        return;
                    }

                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            @Override
            public void registerPrinterEventListener(PrinterEventListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    IBinder listenerBinder = listener != null ? listener.asBinder() : null;
                    _data.writeStrongBinder(listenerBinder);
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_registerPrinterEventListener, _data, _reply, 0);
                    if(!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().registerPrinterEventListener(listener);
                        return;
                    }

                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            @Override
            public ServiceResult printPartial(byte[] pictureArray, int width, int pitch, int offset, int lineCount) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                ServiceResult resultData;
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeByteArray(pictureArray);
                    _data.writeInt(width);
                    _data.writeInt(pitch);
                    _data.writeInt(offset);
                    _data.writeInt(lineCount);
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_printPartial, _data, _reply, 0);
                    if(!_status && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().printPartial(pictureArray, width, pitch, offset, lineCount);
                    }

                    _reply.readException();
                    if(_reply.readInt() != 0) {
                        resultData = ServiceResult.CREATOR.createFromParcel(_reply);
                    } else {
                        resultData = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return resultData;
            }

            @Override
            public ServiceResult printPartialWithFeed(byte[] pictureArray, int width, int pitch, int offset, int lineCount, int numberOfLineFeed) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                ServiceResult resultData;
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeByteArray(pictureArray);
                    _data.writeInt(width);
                    _data.writeInt(pitch);
                    _data.writeInt(offset);
                    _data.writeInt(lineCount);
                    _data.writeInt(numberOfLineFeed);
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_printPartialWithFeed, _data, _reply, 0);
                    if(!_status && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().printPartialWithFeed(pictureArray, width, pitch, offset, lineCount, numberOfLineFeed);
                    }

                    _reply.readException();
                    if(_reply.readInt() != 0) {
                        resultData = ServiceResult.CREATOR.createFromParcel(_reply);
                    } else {
                        resultData = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return resultData;
            }
        }
    }

    /**
     * Every method here does nothing or returns null, and asBinder also returns null. An instance
     * can be passed to Stub.setDefaultImpl so that transactions the remote side does not handle
     * yield null results.
     */
    class Default implements PrinterInterface {
        public Default() {
        }

        public IBinder asBinder() {
            return null;
        }

        public ServiceResult getConfig() throws RemoteException {
            return null;
        }

        public ServiceResult getState() throws RemoteException {
            return null;
        }

        public void registerPrinterEventListener(PrinterEventListener listener) throws RemoteException {
        }

        public void unregisterPrinterEventListener(PrinterEventListener listener) throws RemoteException {
        }

        public ServiceResult print(byte[] pictureArray, int width, int pitch) throws RemoteException {
            return null;
        }

        public ServiceResult printWithFeed(byte[] pictureArray, int width, int pitch, int numberOfLineFeed) throws RemoteException {
            return null;
        }

        public ServiceResult printPartial(byte[] pictureArray, int width, int pitch, int offset, int lineCount) throws RemoteException {
            return null;
        }

        public ServiceResult printPartialWithFeed(byte[] pictureArray, int width, int pitch, int offset, int lineCount, int numberOfLineFeed) throws RemoteException {
            return null;
        }
    }
}
