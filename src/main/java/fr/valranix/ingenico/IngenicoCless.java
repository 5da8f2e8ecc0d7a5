/*
 * Binds to the terminal's USDK service, then on connection opens the RF reader, waits for a card
 * and returns part of its activated identifier to an NFCListener. connect only starts the bind;
 * all reader work happens later in the ServiceConnection callbacks, which share the deviceService
 * and reader fields with disconnect and the beep helpers. Listeners must be set before connect,
 * since the callbacks read them when they fire.
 */
package fr.valranix.ingenico;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.usdk.apiservice.aidl.UDeviceService;
import com.usdk.apiservice.aidl.beeper.UBeeper;
import com.usdk.apiservice.aidl.data.ApduResponse;
import com.usdk.apiservice.aidl.data.BytesValue;
import com.usdk.apiservice.aidl.rfreader.OnPassListener;
import com.usdk.apiservice.aidl.rfreader.URFReader;

import fr.valranix.cissandroid.tools.CissUtils;

import java.util.Arrays;

public class IngenicoCless {

    private final Context _context;
    /**
     * Null until the service connects; the beep helpers dereference it directly.
     */
    private UDeviceService deviceService = null;
    private URFReader reader = null;
    private NFCListener nfcListener;
    private OnServiceConnectedListener onServiceConnectedListener;

    public IngenicoCless(Context context) {
        Log.d(CissUtils.TAG, "ingenicoClass const");
        _context = context;
    }

    public void setNFCListener(NFCListener listener) {
        nfcListener = listener;
    }

    public void setOnServiceConnectedListener(OnServiceConnectedListener listener) {
        onServiceConnectedListener = listener;
    }

    /**
     * One connection object per instance, so unbindService in disconnect matches the bindService
     * in connect.
     */
    private final ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

            Log.d(CissUtils.TAG, "ingenico onServiceConnected");

            deviceService = UDeviceService.Stub.asInterface(service);

            try {
                deviceService.register(null, new Binder());
                reader = URFReader.Stub.asInterface(deviceService.getRFReader(new Bundle()));
                // Halts any previous card session before starting a new search.
                reader.halt();
                Log.d(CissUtils.TAG, "reader " + reader);
                // Each callback halts the reader once it has handled the card or the failure.
                reader.searchCard(new OnPassListener.Stub() {
                    @Override
                    public void onCardPass(int cardType) throws RemoteException {

                        Log.d(CissUtils.TAG, "Start NFC: card success " + cardType);
                        try {
                            BytesValue bytesValue = new BytesValue();
                            // Only card type 0 is handled
                            if (cardType != 0) {
                                // Any non-zero type is routed through the catch below as an
                                // unsupported-card error.
                                throw new Exception("Type de carte non supporté");
                            }
                            reader.activate(cardType, bytesValue);
                            String bytes = bytesValue.toHexString();
                            Log.d(CissUtils.TAG, "bytes: " + bytes);
                            if (nfcListener != null) {
                                // Keeps hex characters 4 to 11, dropping the first two bytes and
                                // taking the next four: for "0004A1B2C3D4..." the UID is
                                // "A1B2C3D4". A response shorter than 12 hex characters throws and
                                // is reported by the catch below.
                                nfcListener.onUIDReceived(bytes.substring(4,12));
                            }
                        } catch (Exception e) {
                            // Every failure here, including activation errors, is reported with
                            // the same unsupported-card message.
                            nfcListener.onError("Type de carte non supporté");
                            Log.d(CissUtils.TAG, "Start NFC: " + e.getMessage());
                        } finally {
                            // Runs on success and failure alike, leaving the reader halted after
                            // each card.
                            reader.halt();
                        }

                    }

                    @Override
                    public void onFail(int retCode) throws RemoteException {
                        Log.d(CissUtils.TAG, "Start NFC: card Failed " + retCode);
                        if (nfcListener != null) {
                            nfcListener.onError("Echec de lecture de la carte: " + retCode);
                        }
                        reader.halt();
                    }
                });

                // Fires only after the card search has been started without a RemoteException.
                if (onServiceConnectedListener != null) {
                    onServiceConnectedListener.onServiceConnected();
                }

            } catch (RemoteException e) {
                // A RemoteException here is only printed; neither listener hears of it.
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d(CissUtils.TAG, "onServiceDisconnected");
            try {
            // Polls every 100 ms until the reader no longer exists, blocking the thread that
            // delivered the callback.
            while (reader != null && reader.isExist()) {
                Thread.sleep(100);
            }
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    };

    private void exchangeAPDUs(byte[] apdu) throws RemoteException {
        Log.d(CissUtils.TAG, "exchangeAPDUs");
        ApduResponse response = reader.exchangeApdu(apdu);
        Log.d(CissUtils.TAG, "exchangeAPDUs response" + response.getAPDURet());
        Log.d(CissUtils.TAG, "exchangeAPDUs response" + Arrays.toString(response.getData()));
        int ret = response.getAPDURet();

        // A return code of 0 means success and the data is only logged; 230 and 231 log the status
        // words; any other code sounds the error beep.
        if (ret == 0) {
            // Succès
            byte[] data = response.getData();
            Log.d(CissUtils.TAG, "exchangeAPDUs data" + Arrays.toString(data));
        } else if (ret == 231 || ret == 230) {
            byte sw1 = response.getSW1();
            byte sw2 = response.getSW2();
            Log.d(CissUtils.TAG, "exchangeAPDUs sw1" + sw1);
            Log.d(CissUtils.TAG, "exchangeAPDUs sw2" + sw2);
        } else {
            Log.d(CissUtils.TAG, "exchangeAPDUs err");
            errorBeep();
            // Erreur...
        }
    }

    public void connect() throws Exception {

        Log.d(CissUtils.TAG, "ingenico connect");
        boolean isbind = false;
        // The explicit package limits the bind to the USDK service itself; Android rejects
        // implicit service intents.
        Intent intent = new Intent("com.usdk.apiservice");
        intent.setPackage("com.usdk.apiservice");
        // A true result only means binding started; the connection arrives later in
        // conn.onServiceConnected.
        isbind = _context.bindService(intent, conn, _context.BIND_AUTO_CREATE);
        if (isbind) {
            Log.d(CissUtils.TAG, "USDK service succes");
        } else {
            throw new Exception("USDK service is missing");
        }
    }

    public void disconnect() {
        try {
        // Halts the reader only when one was opened and still exists.
        if (reader != null && reader.isExist()) {
            reader.halt();
        }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        try {
            // Unbinding an instance that never bound throws IllegalArgumentException, which is
            // swallowed below.
            _context.unbindService(conn);
        } catch (IllegalArgumentException e) {
            // The service was not bound.
            e.printStackTrace();
        }
    }

    public void successBeep() throws RemoteException {
        UBeeper beeper = UBeeper.Stub.asInterface(deviceService.getBeeper());
        beeper.startBeep(200);
    }

    public void errorBeep() throws RemoteException{
        UBeeper beeper = UBeeper.Stub.asInterface(deviceService.getBeeper());
        // Plays the same beep twice with a 400 ms sleep between the calls, blocking the caller
        // meanwhile.
        beeper.startBeepNew(380, 200);
        try {
            Thread.sleep(400);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        beeper.startBeepNew(380, 200);
    }

    /**
     * Receives either the card UID as a hex string or an error message, from the reader callbacks.
     */
    public interface NFCListener {
        void onUIDReceived(String uid);
        void onError(String message);
    }

    public interface OnServiceConnectedListener {
        void onServiceConnected();
    }
}
