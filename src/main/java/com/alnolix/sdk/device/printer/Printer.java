/*
 * Prints images by calling a bound remote printer service and passes that service's printer events
 * on to the app's registered listeners. A print first checks that the service is ready, then sends
 * the image in a single call or, when it is larger than CHUNK_SIZE, as several partial calls. A
 * feed is used only when the service version allows it. The printerOngoing flag is set once a
 * print is accepted. It is cleared by an event whose printing state is false, or at unbind, which
 * also sends listeners a synthetic internal-error result. The binder is set when the service is
 * ready and set to null at unbind.
 */
package com.alnolix.sdk.device.printer;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.alnolix.sdk.IngenicoException;
import com.alnolix.sdk.ServiceConnector;
import com.alnolix.sdk.device.printer.data.PrinterConfigResult;
import com.alnolix.sdk.device.printer.data.PrinterRequest;
import com.alnolix.sdk.device.printer.data.PrinterResult;
import com.alnolix.sdk.device.printer.data.PrinterStateResult;
import com.alnolix.sdk.device.printer.data.PrinterStatus;
import com.alnolix.sdk.internal.ServiceResult;
import com.alnolix.sdk.utils.ChunkSpliter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Printer component implementation
 */
public final class Printer extends ServiceConnector implements IPrinter {

    private static final String TAG = "Printer";
    /**
     * Service version code below which feed is ignored: wrapPrint and wrapPrintPartial then fall
     * back to the calls without a feed.
     */
    private static final int FEED_MINIMAL_SERVICE_VERSION = 3040099;
    /**
     * 180 * 1024 = 184320 bytes. An image of exactly 184320 bytes still goes in one call, and
     * 184321 bytes goes in chunks.
     */
    private static final int CHUNK_SIZE = 180 * 1024;        // 180 KiB

    /**
     * Process-wide singleton that getInstance creates lazily.
     */
    private static IPrinter instance = null;
    private final List<IPrinterEventListener> printerListenerList = new ArrayList<>();
    /**
     * True from an accepted print until the service reports that printing stopped, or until
     * unbind. It decides whether unbind must warn listeners.
     */
    private final AtomicBoolean printerOngoing = new AtomicBoolean(false);
    /**
     * Callback registered with the remote service in onServiceReady, which forwards each event to
     * every app listener.
     */
    private final PrinterEventListener printerListener = new PrinterEventListener.Stub() {
        @Override
        public void onPrinterEvent(PrinterResult printerResult) {
            Log.d(TAG, "onPrinterEvent: " + printerResult);
            for (IPrinterEventListener printerEventListener : printerListenerList) {
                printerEventListener.onPrinterEvent(printerResult);
            }
            // Boolean.FALSE.equals leaves the flag unchanged when the printing state is null or
            // true. Listeners are notified before the flag is cleared.
            if (Boolean.FALSE.equals(printerResult.getPrintingState())) {
                printerOngoing.set(false);
            }
        }
    };

    private PrinterInterface binder;

    private Printer(final Context applicationContext) {
        super(applicationContext);
    }

    /**
     * Factory method.
     *
     * @param applicationContext The application context
     * @return The printer component instance
     */
    public static IPrinter getInstance(final Context applicationContext) {
        // Only the first call's context is kept, and later calls return the same instance whatever
        // they pass.
        if (instance == null) {
            instance = new Printer(applicationContext);
        }
        return instance;
    }

    /*------------------------*
     * Printer implementation
     *------------------------*/
    @Override
    public PrinterRequest print(final byte[] image, final Integer fromIndex, final Integer length
    ) throws IngenicoException {
        // Called before any use of binder, which is null until onServiceReady and again after
        // unbind.
        ensureServiceIsReady();
        Log.d(TAG, "Print with image size: " + image.length);
        try {
            // The strict > sends images of up to CHUNK_SIZE bytes in one call.
            if (image.length > CHUNK_SIZE) {
                return printAsChunks(image, fromIndex, length, null);
            } else {
                // This overload never passes a feed, so the service version is not checked here.
                final PrinterRequest printerRequest = (PrinterRequest) binder.print(image, fromIndex, length).getContentOrException();
                if (printerRequest.isAccepted()) {
                    printerOngoing.set(true);
                }
                return printerRequest;
            }
        } catch (RemoteException e) {
            Log.e(TAG, "Error printing image", e);
            throw new IngenicoException(e);
        }
    }

    @Override
    public PrinterRequest print(final byte[] image, final Integer fromIndex, final Integer length, final Integer feed) throws IngenicoException {
        ensureServiceIsReady();
        Log.d(TAG, "Print with image size: " + image.length);
        try {
            if (image.length > CHUNK_SIZE) {
                return printAsChunks(image, fromIndex, length, feed);
            } else {
                // wrapPrint picks printWithFeed or plain print, depending on feed and the service
                // version.
                final PrinterRequest printerRequest = wrapPrint(image, fromIndex, length, feed).getContentOrException();
                if (printerRequest.isAccepted()) {
                    printerOngoing.set(true);
                }
                return printerRequest;
            }
        } catch (RemoteException e) {
            Log.e(TAG, "Error printing image", e);
            throw new IngenicoException(e);
        }
    }

    /**
     * Splits the image with ChunkSpliter and sends each chunk through wrapPrintPartial, passing
     * its offset and the chunk count. The second lambda counts a response as accepted only when it
     * is non-null and isAccepted is true.
     */
    private PrinterRequest printAsChunks(final byte[] image, final Integer fromIndex, final Integer length, final Integer feed) throws RemoteException {
        final ChunkSpliter chunkSpliter = new ChunkSpliter(image, CHUNK_SIZE);
        final PrinterRequest printerRequest = chunkSpliter.executeOnChunks((chunk, offset, chunkCount) -> {
                    Log.d(TAG, "Chunk " + offset + " / " + chunkCount);
                    try {
                        final ServiceResult<PrinterRequest> serviceResult = wrapPrintPartial(chunk, fromIndex, length, feed, offset, chunkCount);
                        if (serviceResult != null) {
                            return serviceResult.getContentOrException();
                        } else {
                            return null;
                        }
                    } catch (RemoteException | IngenicoException e) {
                        // A failed chunk is logged and reported as null, which the acceptance test
                        // treats as not accepted.
                        Log.e(TAG, "Error printing image", e);
                    }
                    return null;
                }
                , chunkAcceptedResponse -> (chunkAcceptedResponse != null && chunkAcceptedResponse.isAccepted())
        );
        // A null overall result is turned into a RemoteException, which print turns into an
        // IngenicoException.
        if (printerRequest == null) {
            throw new RemoteException("Error printing large image. Is the service too old?");
        }
        if (printerRequest.isAccepted()) {
            printerOngoing.set(true);
        }
        return printerRequest;
    }

    private ServiceResult<PrinterRequest> wrapPrint(final byte[] image, final Integer fromIndex, final Integer length, final Integer feed) throws RemoteException {
        // A null feed, or a service older than FEED_MINIMAL_SERVICE_VERSION, drops the feed
        // silently instead of failing.
        if (feed != null && getIngenicoServiceVersionCode() >= FEED_MINIMAL_SERVICE_VERSION) {
            return binder.printWithFeed(image, fromIndex, length, feed);
        } else {
            return binder.print(image, fromIndex, length);
        }
    }

    private ServiceResult<PrinterRequest> wrapPrintPartial(final byte[] image, final Integer fromIndex, final Integer length, final Integer feed, final int offset, final int chunkCount) throws RemoteException {
        // Same choice as wrapPrint, for the partial-print calls that take an offset and a chunk
        // count.
        if (feed != null && getIngenicoServiceVersionCode() >= FEED_MINIMAL_SERVICE_VERSION) {
            return binder.printPartialWithFeed(image, fromIndex, length, offset, chunkCount, feed);
        } else {
            return binder.printPartial(image, fromIndex, length, offset, chunkCount);
        }
    }

    @Override
    public PrinterConfigResult getConfig() throws IngenicoException {
        ensureServiceIsReady();
        try {
            return (PrinterConfigResult) binder.getConfig().getContentOrException();
        } catch (RemoteException e) {
            Log.e(TAG, "Error retrieving printer config", e);
            throw new IngenicoException(e);
        }
    }

    @Override
    public PrinterStateResult getState() throws IngenicoException {
        ensureServiceIsReady();
        try {
            return (PrinterStateResult) binder.getState().getContentOrException();
        } catch (RemoteException e) {
            Log.e(TAG, "Error retrieving printer state", e);
            throw new IngenicoException(e);
        }
    }

    @Override
    public void registerPrinterEventListener(IPrinterEventListener printerEventListener) {
        // Listeners are compared with equals, so registering one twice still notifies it only once
        // per event.
        if (!printerListenerList.contains(printerEventListener)) {
            printerListenerList.add(printerEventListener);
        }
    }

    @Override
    public void unregisterPrinterEventListener(IPrinterEventListener printerEventListener) {
        // Removing a listener that was never registered has no effect.
        printerListenerList.remove(printerEventListener);
    }

    /*-----------------------------*
     * ServiceConnector specifics
     *-----------------------------*/

    @Override
    protected void onServiceReady(final IBinder serviceBinder) {
        // Wraps the raw binder, then subscribes printerListener so that remote events reach the
        // app listeners.
        binder = PrinterInterface.Stub.asInterface(serviceBinder);
        try {
            // A failed subscription is only logged, so printing still works but events may not
            // arrive.
            binder.registerPrinterEventListener(printerListener);
        } catch (RemoteException e) {
            Log.e(TAG, "Error registering listener for onPrinterEvent", e);
        }
    }

    @Override
    protected void onServiceUnbinded() {
        try {
            // Runs before binder is set to null, because it needs the binder. A failure is logged
            // and unbinding goes on.
            binder.unregisterPrinterEventListener(printerListener);
        } catch (RemoteException e) {
            Log.e(TAG, "Error unregistering listener for onPrinterEvent", e);
        }
        // A print that was still running when the service went away would never report that it
        // finished, so listeners get an internal-error result instead, and the flag is reset.
        if (printerOngoing.get()) {
            final PrinterResult printerResult = PrinterResult.builder()
                    .setStatus(PrinterStatus.PRINTER_STATUS_INTERNAL_ERROR)
                    .build();
            for (IPrinterEventListener printerEventListener : printerListenerList) {
                printerEventListener.onPrinterEvent(printerResult);
            }
            printerOngoing.set(false);
        }
        // Cleared last, so later calls before the next onServiceReady have no binder to use.
        binder = null;
    }


    @Override
    protected String getServiceName() {
        // Name returned to the ServiceConnector base class through this override.
        return "PrinterService";
    }
}
