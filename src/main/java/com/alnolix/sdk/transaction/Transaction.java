/*
 * Forwards each ITransaction call to the remote transaction service through a binder and turns
 * binder failures into the SDK's checked exception. The base class hands over the service binder
 * in onServiceReady, where three callback stubs are registered; onServiceUnbinded removes them and
 * clears the binder. Each service-backed method first calls ensureServiceIsReady and then casts
 * the content of the returned ServiceResult. The app sets its listeners on this object, and the
 * stubs read them when the service calls back. transactionOngoing is raised by start and lowered
 * either by the done callback or by unbinding, which then reports a synthetic internal-error
 * result to every registered listener.
 */
package com.alnolix.sdk.transaction;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.alnolix.sdk.IngenicoException;
import com.alnolix.sdk.ServiceConnector;
import com.alnolix.sdk.exceptions.UnavailableApiException;
import com.alnolix.sdk.internal.ErrorCodes;
import com.alnolix.sdk.internal.ServiceResult;
import com.alnolix.sdk.transaction.data.AcquirerResponseData;
import com.alnolix.sdk.transaction.data.Currency;
import com.alnolix.sdk.transaction.data.CustomProcessingData;
import com.alnolix.sdk.transaction.data.Merchant;
import com.alnolix.sdk.transaction.data.PaymentMean;
import com.alnolix.sdk.transaction.data.RecoveryInputData;
import com.alnolix.sdk.transaction.data.ReprintInputData;
import com.alnolix.sdk.transaction.data.ReviewInputData;
import com.alnolix.sdk.transaction.data.TransactionInputData;
import com.alnolix.sdk.transaction.data.TransactionRequest;
import com.alnolix.sdk.transaction.data.TransactionResult;
import com.alnolix.sdk.transaction.data.TransactionStatus;
import com.alnolix.sdk.transaction.data.TransactionType;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Client-side {@link ITransaction} implementation bound to the transaction service.
 */
public final class Transaction extends ServiceConnector implements ITransaction {

    private static final String TAG = "Transaction";
    /**
     * Process-wide instance created by the first getInstance call; contexts passed to later calls
     * are ignored.
     */
    private static ITransaction instance = null;
    /**
     * CopyOnWriteArrayList lets the fan-out loops iterate a stable snapshot while listeners are
     * added or removed on other threads, such as the binder threads that deliver callbacks.
     */
    private final List<ITransactionDoneListener> transactionListenerList = new CopyOnWriteArrayList<>();
    /**
     * True from an accepted start until a done callback or an unbind; onServiceUnbinded uses it to
     * decide whether listeners are still owed a result.
     */
    private final AtomicBoolean transactionOngoing = new AtomicBoolean(false);
    /**
     * Null before onServiceReady and again after onServiceUnbinded; the service-backed methods use
     * it after ensureServiceIsReady.
     */
    private TransactionInterface binder;
    /**
     * The stubs read these fields when the service calls back, so replacing or clearing one
     * affects the next event from the service.
     */
    private ICustomProcessingListener iCustomProcessingListener = null;
    private IProgressStateListener iProgressStateListener = null;

    /**
     * Passed to the service in onServiceReady; each done event is logged and sent to every
     * registered listener in registration order, and only then is the ongoing flag cleared.
     */
    private final TransactionDoneListener transactionDoneListener = new TransactionDoneListener.Stub() {

        @Override
        public void onTransactionDone(final TransactionResult transactionResult) {
            Log.d(TAG, "onTransactionDone: " + transactionResult);
            for (ITransactionDoneListener listener : transactionListenerList) {
                listener.onTransactionDone(transactionResult);
            }
            transactionOngoing.set(false);
        }
    };

    private final CustomProcessingListener customProcessingListener = new CustomProcessingListener.Stub() {

        @Override
        public ServiceResult onCustomProcessing(CustomProcessingData customProcessingData) {
            if (iCustomProcessingListener != null) {
                // The app listener's int answer is boxed and wrapped in a ServiceResult so it can
                // travel back over the binder as the reply.
                return new ServiceResult<>(Integer.valueOf(iCustomProcessingListener.onCustomProcessing(customProcessingData)));
            }
            // With no app listener set, the service gets ERR_NOT_FOUND and a message instead of an
            // answer.
            return new ServiceResult<>(ErrorCodes.ERR_NOT_FOUND, "No listener set");
        }
    };

    private final ProgressStateListener progressStateListener = new ProgressStateListener.Stub() {

        @Override
        public void onProgressStateEvent(long percent, String message) {
            // Progress events are dropped when no app listener is set.
            if (iProgressStateListener != null) {
                iProgressStateListener.onProgressStateEvent(percent, message);
            }
        }
    };

    private Transaction(final Context context) {
        super(context);
    }

    public static ITransaction getInstance(Context context) {
        if (instance == null) {
            instance = new Transaction(context);
        }
        return instance;
    }

    @Override
    public List<Currency> getAvailableCurrencies() throws IngenicoException {
        ensureServiceIsReady();

        try {
            return (List<Currency>) binder.getAvailableCurrencies().getContentOrException();
        } catch (RemoteException e) {
            Log.e(TAG, "getAvailableCurrencies() failed", e);
            // Binder failures are logged and rethrown wrapped in the SDK exception, so callers
            // deal with one checked type.
            throw new IngenicoException(e);
        }
    }

    @Override
    public List<Integer> getAvailableTransactionTypes() throws IngenicoException {
        ensureServiceIsReady();

        try {
            //noinspection unchecked
            return (List<Integer>) binder.getAvailableTransactionTypes().getContentOrException();
        } catch (RemoteException e) {
            Log.e(TAG, "getAvailableTransactionTypes() failed", e);
            throw new IngenicoException(e);
        }
    }

    @Override
    public List<TransactionType> getAvailableTransactionTypeList() throws IngenicoException {
        ensureServiceIsReady();

        try {
            //noinspection unchecked
            ServiceResult<List<TransactionType>> o = binder.getAvailableTransactionTypeList();
            // A null ServiceResult means the service does not offer this call; it is reported as
            // UnavailableApiException instead of failing with a NullPointerException on the next
            // line.
            if (o == null) throw new UnavailableApiException("getAvailableTransactionTypeList is unavailable");
            return o.getContentOrException();
        } catch (RemoteException e) {
            Log.e(TAG, "getAvailableTransactionTypeList() failed", e);
            throw new IngenicoException(e);
        }
    }

    @Override
    public List<Integer> getAvailablePaymentMeans() throws IngenicoException {
        ensureServiceIsReady();

        try {
            //noinspection unchecked
            return (List<Integer>) binder.getAvailablePaymentMeans().getContentOrException();
        } catch (RemoteException e) {
            Log.e(TAG, "getAvailablePaymentMeans() failed", e);
            throw new IngenicoException(e);
        }
    }

    @Override
    public List<PaymentMean> getAvailablePaymentMeansList() throws IngenicoException {
        ensureServiceIsReady();
        try {
            //noinspection unchecked
            ServiceResult<List<PaymentMean>> o = binder.getAvailablePaymentMeansList();
            if (o == null) throw new UnavailableApiException("getAvailablePaymentMeansList is unavailable");
            return o.getContentOrException();
        } catch (RemoteException e) {
            Log.e(TAG, "getAvailablePaymentMeansList() failed", e);
            throw new IngenicoException(e);
        }
    }

    @Override
    public List<Merchant> getMerchantsList() throws IngenicoException {
        ensureServiceIsReady();

        try {
            return (List<Merchant>) binder.getMerchantsList().getContentOrException();
        } catch (RemoteException e) {
            // Unlike the calls above, this failure and those in the methods that follow are
            // rethrown without a log entry.
            throw new IngenicoException(e);
        }
    }

    @Override
    public List<AcquirerResponseData> getAcquirersList() throws IngenicoException {
        ensureServiceIsReady();

        try {
            return (List<AcquirerResponseData>) binder.getAcquirersList().getContentOrException();
        } catch (RemoteException e) {
            throw new IngenicoException(e);
        }
    }

    @Override
    public TransactionResult reprint(final ReprintInputData reprintInputData) throws IngenicoException {
        ensureServiceIsReady();

        try {
            return (TransactionResult) binder.reprint(reprintInputData).getContentOrException();
        } catch (RemoteException e) {
            throw new IngenicoException(e);
        }
    }

    @Override
    public TransactionResult review(ReviewInputData reviewInputData) throws IngenicoException {
        ensureServiceIsReady();

        try {
            return (TransactionResult) binder.review(reviewInputData).getContentOrException();
        } catch (RemoteException e) {
            throw new IngenicoException(e);
        }
    }

    @Override
    public boolean abortOngoingTransaction() throws IngenicoException {
        ensureServiceIsReady();

        try {
            return (boolean) binder.abortOngoingTransaction().getContentOrException();
        } catch (RemoteException e) {
            Log.e(TAG, "abortOngoingTransaction() failed", e);
            throw new IngenicoException(e);
        }
    }

    @Override
    public TransactionRequest start(final TransactionInputData transactionInputData) throws IngenicoException {
        ensureServiceIsReady();

        try {
            TransactionRequest transactionRequest = (TransactionRequest) binder.start(transactionInputData).getContentOrException();
            // Only an accepted request marks a transaction as ongoing; a rejected one is returned
            // as is and leaves the flag unchanged, so a later unbind does not report an internal
            // error for it.
            if (transactionRequest.isRequestAccepted()) {
                transactionOngoing.set(true);
            }
            return transactionRequest;
        } catch (RemoteException e) {
            throw new IngenicoException(e);
        }
    }

    @Override
    public TransactionResult recover(final RecoveryInputData recoveryInputData) throws IngenicoException {
        ensureServiceIsReady();

        try {
            return (TransactionResult) binder.recover(recoveryInputData).getContentOrException();
        } catch (RemoteException e) {
            throw new IngenicoException(e);
        }
    }

    @Override
    public void setVisualImpairmentMode(final Boolean mode) throws IngenicoException {
        ensureServiceIsReady();

        try {
            ServiceResult<Long> rc = binder.setVisualImpairmentMode(mode);
            // Zero is the only accepted return; a null result or any other value, such as 1, is
            // reported as UnavailableApiException.
            if (rc == null || rc.getContentOrException() != 0)
                throw new UnavailableApiException("setVisualImpairmentMode is unavailable");
        } catch (RemoteException e) {
            throw new IngenicoException(e);
        }
    }

    @Override
    public Boolean getVisualImpairmentMode() throws IngenicoException {
        ensureServiceIsReady();

        try {
            ServiceResult<Boolean> o = binder.getVisualImpairmentMode();
            if (o == null) throw new UnavailableApiException("getVisualImpairmentMode is unavailable");
            return o.getContentOrException();
        } catch (RemoteException e) {
            throw new IngenicoException(e);
        }
    }

    @Override
    public void registerTransactionDoneListener(final ITransactionDoneListener listener) {
        // The contains check keeps a listener from being added twice, so each listener gets one
        // call per result.
        if (!transactionListenerList.contains(listener)) {
            this.transactionListenerList.add(listener);
        }
    }

    @Override
    public void unregisterTransactionDoneListener(final ITransactionDoneListener listener) {
        // Removing a listener that was never registered leaves the list unchanged.
        this.transactionListenerList.remove(listener);
    }

    @Override
    public void setCustomProcessingListener(final ICustomProcessingListener iCustomProcessingListener) {
        Log.d(TAG, "setCustomProcessingListener");
        this.iCustomProcessingListener = iCustomProcessingListener;
    }

    @Override
    public void setProgressStateListener(final IProgressStateListener iProgressStateListener) {
        Log.d(TAG, "setProgressStateListener");
        this.iProgressStateListener = iProgressStateListener;
    }

    @Override
    protected void onServiceReady(final IBinder binder) {
        // asInterface yields the service object itself when the service runs in this process, and
        // otherwise a Proxy over the binder.
        this.binder = TransactionInterface.Stub.asInterface(binder);

        try {
            // Registration failures are only logged; the binder stays set, so calls still go
            // through while callbacks may not arrive.
            this.binder.registerTransactionDoneListener(transactionDoneListener);
            this.binder.setCustomProcessingListener(customProcessingListener);
            this.binder.setProgressStateListener(progressStateListener);
        } catch (RemoteException e) {
            Log.e(TAG, "Error registering listener for onTransactionDone", e);
        }
    }

    @Override
    protected void onServiceUnbinded() {
        try {
            // The binder may already be gone at this point, so errors while detaching are logged
            // and the cleanup below still runs.
            this.binder.unregisterTransactionDoneListener(transactionDoneListener);
            this.binder.setCustomProcessingListener(null);
            this.binder.setProgressStateListener(null);
        } catch (RemoteException e) {
            Log.e(TAG, "Error unregistering listeners for Transaction", e);
        }

        // If a transaction was ongoing, then return a TXN_STATUS_INTERNAL_ERROR to all listeners
        if (transactionOngoing.get()) {
            // Only the status is set on this result; no other field is filled in.
            TransactionResult transactionResult = TransactionResult.builder().setStatus(TransactionStatus.TXN_STATUS_INTERNAL_ERROR).build();
            for (ITransactionDoneListener listener : transactionListenerList) {
                listener.onTransactionDone(transactionResult);
            }
            // The flag is cleared so a later unbind does not report the same transaction again.
            transactionOngoing.set(false);
        }
        // The interface is dropped only after listeners are notified, and the next onServiceReady
        // installs a fresh one.
        this.binder = null;

        // Do not destroy singleton instance
    }

    @Override
    protected String getServiceName() {
        // Service name that this connector reports through the base class hook.
        return "TransactionService";
    }
}
