/*
 * Client-side facade to a remote financial service: it sends settlement and report-print requests
 * and passes their asynchronous completions on to one app listener per operation. A single shared
 * instance holds the binder wrapped in onServiceReady, registers two callback stubs with the
 * service there, and sets binder back to null in onServiceUnbinded. Request methods therefore
 * depend on onServiceReady having run. Each request method unwraps the ServiceResult the binder
 * returns and turns RemoteException into IngenicoException. One AtomicBoolean per operation is
 * raised when the service accepts a request and lowered when its callback arrives; if the
 * connection ends first, onServiceUnbinded reports an internal-error status to the app listener
 * instead.
 */
package com.alnolix.sdk.financialservices;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.alnolix.sdk.IngenicoException;
import com.alnolix.sdk.ServiceConnector;
import com.alnolix.sdk.financialservices.data.PrintReportInputData;
import com.alnolix.sdk.financialservices.data.PrintReportType;
import com.alnolix.sdk.financialservices.data.PrintRequest;
import com.alnolix.sdk.financialservices.data.SettlementInputData;
import com.alnolix.sdk.financialservices.data.SettlementRequest;
import com.alnolix.sdk.financialservices.data.SettlementResult;
import com.alnolix.sdk.transaction.data.TransactionStatus;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public final class FinancialServices extends ServiceConnector implements IFinancialServices {

    /**
     * Shared instance, built from the Context passed to the first getInstance call; contexts given
     * to later calls are ignored.
     */
    private static IFinancialServices instance;
    private static final String TAG = "FinancialService";
    /**
     * Remote (or same-process) service interface; null until onServiceReady and again after
     * onServiceUnbinded.
     */
    private FinancialServicesInterface binder;
    /**
     * The internal-error transaction status widened to long, sent to app listeners for an
     * operation still pending at unbind.
     */
    private static final Long INTERNAL_ERROR = (long) TransactionStatus.TXN_STATUS_INTERNAL_ERROR.getValue();

    /**
     * One slot per operation: registering a listener replaces any earlier one instead of adding to
     * it.
     */
    private ISettlementDoneListener settlementListener;
    private IPrintReportEventListener printReportEventListener;

    /**
     * True from the moment the service accepts a request until its completion callback or unbind;
     * onServiceUnbinded reads it to decide whether to synthesize an error result.
     */
    private final AtomicBoolean settlementOngoing = new AtomicBoolean(false);
    private final AtomicBoolean printReportOngoing = new AtomicBoolean(false);

    private FinancialServices(Context context) {
        super(context);
    }

    /**
     * Callback given to the service; it forwards the result to whichever app listener is
     * registered at call time, or drops it if none is.
     */
    private final SettlementDoneListener settlementDoneListener = new SettlementDoneListener.Stub() {
        @Override
        public void onSettlementDone(SettlementResult result) throws RemoteException {
            Log.d(TAG, "onSettlementDone: " + result);
            if (settlementListener != null) {
                settlementListener.onSettlementDone(result);
            }
            // The flag is cleared even with no listener, so a later unbind will not report a
            // second outcome for the same settlement.
            settlementOngoing.set(false);
        }
    };

    private final PrintReportListener printReportListener = new PrintReportListener.Stub() {
        @Override
        public void onPrintReportEvent(long printReportResult) throws RemoteException {
            Log.d(TAG, "onPrintReportEvent: " + printReportResult);
            if (printReportEventListener != null) {
                printReportEventListener.onPrintReportDone(printReportResult);
            }
            printReportOngoing.set(false);
        }
    };
    
    /**
     * Returns the shared instance, creating it on the first call only.
     */
    public static IFinancialServices getInstance(Context context) {
        if(instance == null) {
            instance = new FinancialServices(context);
        }
        return instance;
    }

    @Override
    public SettlementRequest settlementSendRequest(SettlementInputData data)
            throws IngenicoException {

        ensureServiceIsReady();

        try {
            // The binder's ServiceResult is unwrapped with getContentOrException and cast;
            // RemoteException is rethrown below as IngenicoException.
            SettlementRequest result = (SettlementRequest) binder.settlementSendRequest(data).getContentOrException();

            // Only an accepted request marks settlement pending; a rejected one leaves the flag
            // false, so a later unbind reports nothing for it.
            if (result.isRequestAccepted()) {
                settlementOngoing.set(true);
            }

            return result;

        } catch (RemoteException e) {
            throw new IngenicoException(e);
        }
    }

    @Override
    public void registerSettlementDoneListener(ISettlementDoneListener listener) {
        Log.d(TAG, "registerSettlementDoneListener");
        settlementListener = listener;
    }

    @Override
    public void unregisterSettlementDoneListener(ISettlementDoneListener listener) {
        Log.d(TAG, "unregisterSettlementDoneListener");
        // Clears the slot whatever listener is passed, including one that was never registered.
        settlementListener = null;
    }

    @Override
    public List<PrintReportType> getAvailablePrintReportsRequest() throws IngenicoException {
        Log.d(TAG, "getAvailablePrintReportsRequest");
        ensureServiceIsReady();

        List<PrintReportType> availablePrintReports = null;
        try {
            // Unchecked cast of the unwrapped content to a list of report types.
            availablePrintReports = (List<PrintReportType>) binder.getAvailablePrintReportsRequest().getContentOrException();
        } catch (RemoteException e) {
            Log.e(TAG, "getAvailablePrintReportsRequest failed", e);
            throw new IngenicoException(e);
        }

        return availablePrintReports;
    }

    @Override
    public PrintRequest printReport(PrintReportInputData printReportInputData) throws IngenicoException {
        Log.d(TAG, "printReport");
        ensureServiceIsReady();

        PrintRequest request = null;
        try {
            request = (PrintRequest) binder.printReport(printReportInputData).getContentOrException();

            // Same rule as settlement: only an accepted print request is tracked for unbind
            // reporting.
            if (request.isRequestAccepted()) {
                printReportOngoing.set(true);
            }
        } catch (RemoteException e) {
            Log.e(TAG, "printReport failed", e);
            throw new IngenicoException(e);
        }

        return request;
    }

    @Override
    public void registerPrintReportEventListener(IPrintReportEventListener printReportEventListener) {
        Log.d(TAG, "registerPrintReportEventListener");

        this.printReportEventListener = printReportEventListener;
    }

    @Override
    public void clearPrintReportEventListener() {
        Log.d(TAG, "clearPrintReportEventListener");

        this.printReportEventListener = null;
    }

    @Override
    protected void onServiceReady(IBinder iBinder) {
        // asInterface returns the object itself when the service runs in this process, otherwise a
        // Proxy that marshals calls.
        this.binder = FinancialServicesInterface.Stub.asInterface(iBinder);

        Log.d(TAG, "onServiceReady " + settlementListener);

        try {
            // If the first registration throws, the second is skipped; the exception is only
            // logged, so the service may run without callbacks.
            binder.registerSettlementDoneListener(settlementDoneListener);
            binder.registerPrintReportEventListener(printReportListener);
        } catch (RemoteException e) {
            Log.e(TAG, "Error registering listener for onSettlementDone", e);
        }
    }

    @Override
    protected void onServiceUnbinded() {

        try {
            // The callbacks are unregistered first, then pending operations are failed locally
            // with INTERNAL_ERROR.
            binder.unregisterSettlementDoneListener(settlementDoneListener);
            binder.unregisterPrintReportEventListener(printReportListener);
        } catch (RemoteException e) {
            Log.e(TAG, "Error unregistering listeners for Transaction", e);
        }

        // Report an internal error for operations still pending when the service goes away
        if (settlementOngoing.get()) {
            if (settlementListener != null) {
                settlementListener.onSettlementDone(SettlementResult.create(INTERNAL_ERROR));
            }
            settlementOngoing.set(false);
        }

        if (printReportOngoing.get()) {
            if (printReportEventListener != null) {
                printReportEventListener.onPrintReportDone(INTERNAL_ERROR);
            }
            printReportOngoing.set(false);
        }

        // Cleared last because the unregister calls above still need it.
        binder = null;
    }

    @Override
    protected String getServiceName() {
        return "FinancialServices";
    }
}
