package com.valranix.myterminal.host;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.usdk.apiservice.aidl.UDeviceService;
import com.usdk.apiservice.aidl.beeper.UBeeper;
import com.usdk.apiservice.aidl.data.ApduResponse;
import com.usdk.apiservice.aidl.data.BytesValue;
import com.usdk.apiservice.aidl.rfreader.OnPassListener;
import com.usdk.apiservice.aidl.rfreader.URFReader;

import org.robolectric.RuntimeEnvironment;

/**
 * Stand-in for the USDK device service com.usdk.apiservice of the Ingenico terminal: its
 * contactless reader finds the card the host presents (line "card usdk <uid hex> [card type]") and
 * activates it (answer: 2 bytes of ATQA, then the UID); its beeper beeps to the output.
 */
public class UsdkService extends UDeviceService.Stub {

    private final Host host;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Reader reader = new Reader();
    private final Beeper beeper = new Beeper();
    private byte[] uid;
    private int cardType;
    private OnPassListener search;

    UsdkService(Host host) {
        this.host = host;
        Intent intent = new Intent("com.usdk.apiservice").setPackage("com.usdk.apiservice");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                intent, new ComponentName("com.usdk.apiservice", "com.usdk.apiservice.DeviceService"), this);
    }

    /** The host puts a card on the reader. */
    void present(String hex, int type) {
        uid = new byte[hex.length() / 2];
        for (int i = 0; i < uid.length; i++) uid[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        cardType = type;
        pass();
    }

    private void pass() {
        OnPassListener listener = search;
        if (listener == null || uid == null) return;
        search = null;
        main.post(() -> {
            try {
                listener.onCardPass(cardType);
            } catch (RemoteException e) {
                host.emit("error " + e);
            }
        });
    }

    @Override
    public void register(Bundle param, IBinder client) {
    }

    @Override
    public IBinder getRFReader(Bundle param) {
        return reader;
    }

    @Override
    public IBinder getBeeper() {
        return beeper;
    }

    class Reader extends URFReader.Stub {
        @Override
        public void halt() {
            search = null;
        }

        @Override
        public void searchCard(OnPassListener listener) {
            search = listener;
            pass();
        }

        @Override
        public int activate(int type, BytesValue responseData) {
            if (uid == null || type != cardType) return -1;
            byte[] data = new byte[uid.length + 2];
            data[1] = (byte) (uid.length == 4 ? 0x04 : 0x44);
            System.arraycopy(uid, 0, data, 2, uid.length);
            responseData.setData(data);
            return 0;
        }

        @Override
        public ApduResponse exchangeApdu(byte[] apdu) {
            // The simulated cards know no APDU: "instruction not supported".
            return new ApduResponse(uid == null ? -1 : 231, new byte[0], (byte) 0x6D, (byte) 0x00);
        }

        /** The reader is there as long as the service is, which is how IngenicoCless reads it. */
        @Override
        public boolean isExist() {
            return true;
        }
    }

    class Beeper extends UBeeper.Stub {
        @Override
        public void startBeep(int milliseconds) {
            host.emit("beep " + milliseconds + " ms");
        }

        @Override
        public void startBeepNew(int frequency, int milliseconds) {
            host.emit("beep " + frequency + " Hz " + milliseconds + " ms");
        }
    }
}
