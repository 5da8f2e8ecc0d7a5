package com.valranix.myterminal.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.view.View;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.pax.neptunelite.api.Terminal;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowToast;

/**
 * Host wiring for the lines "card nfc", "message", "click" and "type": the Ultralight C cards the host
 * presents (to Android NFC's foreground dispatch and to the PAX reader), an outside app's Messenger to
 * a service of this app, the services the app starts, and touches on the screen shown now.
 */
final class CashlessHost {

    private final Host host;
    private final Application app = RuntimeEnvironment.getApplication();
    private final Map<String, UltralightC> cards = new HashMap<>();
    private UltralightC card;
    private final Map<String, Messenger> services = new HashMap<>();
    private final Map<Class<?>, ServiceController<? extends Service>> started = new HashMap<>();
    private final Messenger replies;
    private Intent service;
    private int toasts;

    CashlessHost(Host host) {
        this.host = host;
        AndroidKeyStore.register();
        System.setProperty("robolectric.bindRealServices", "true");
        CashlessServer server = new CashlessServer(host::emit);
        ProviderServer provider = new ProviderServer();
        Servers.route(server, "cashless-api.example");
        // The provider's badge and mail routes, once its session check (ProviderServer) is passed.
        Servers.route(c -> c.path.matches("/tpe/(badge/infos/|pme/debit/|mail/).*[^/]") && !c.path.endsWith("/null")
                ? server.answer(c) : provider.answer(c), "payment-provider.example");
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
        replies = new Messenger(new Handler(Looper.getMainLooper(), m -> {
            host.emit("reply " + m.what + " " + Host.json(m.getData()));
            return true;
        }));
    }

    /** card nfc <uid hex, 7 bytes>: that card (blank when first seen) is put on the terminal's reader. */
    void nfc(String uidHex) throws Exception {
        card = cards.get(uidHex);
        if (card == null) {
            byte[] uid = new byte[7];
            for (int i = 0; i < 7; i++) uid[i] = (byte) Integer.parseInt(uidHex.substring(2 * i, 2 * i + 2), 16);
            cards.put(uidHex, card = new UltralightC(uid));
        }
        Terminal.present(card);
        ShadowNfcAdapter nfc = shadowOf(NfcAdapter.getDefaultAdapter(app));
        if (!((Dispatch) nfc).on || nfc.getIntent() == null) return;
        Intent intent = new Intent(shadowOf(nfc.getIntent()).getSavedIntent());
        // The action is always ACTION_TECH_DISCOVERED. The filters and tech lists passed to
        // enableForegroundDispatch are not matched against the tag as Android matches them.
        intent.setAction(NfcAdapter.ACTION_TECH_DISCOVERED);
        Tag tag = card.tag();
        intent.putExtra(NfcAdapter.EXTRA_TAG, tag);
        intent.putExtra(NfcAdapter.EXTRA_ID, tag.getId());
        host.emit("nfc tag " + uidHex);
        host.newIntent(intent);
    }

    /** NFC as on a device: a tag reaches the activity only while foreground dispatch is on (robolectric.properties). */
    @Implements(NfcAdapter.class)
    public static class Dispatch extends ShadowNfcAdapter {
        private boolean on;

        @Implementation
        protected void enableForegroundDispatch(Activity activity, PendingIntent intent, IntentFilter[] filters, String[][] techLists) {
            super.enableForegroundDispatch(activity, intent, filters, techLists);
            on = true;
        }

        @Implementation
        protected void disableForegroundDispatch(Activity activity) {
            super.disableForegroundDispatch(activity);
            on = false;
        }
    }

    /** message <Service> <what> <Bundle JSON>: bound once, then each message has the host's replyTo. */
    void message(String service, int what, String bundle) throws Exception {
        Messenger to = services.get(service);
        if (to == null) {
            Intent intent = new Intent().setComponent(service(service));
            app.bindService(intent, new ServiceConnection() {
                public void onServiceConnected(ComponentName name, IBinder binder) {
                    services.put(service, new Messenger(binder));
                }

                public void onServiceDisconnected(ComponentName name) {
                    services.remove(service);
                }
            }, Context.BIND_AUTO_CREATE);
            shadowOf(Looper.getMainLooper()).idle();
            to = services.get(service);
        }
        JSONObject json = new JSONObject(bundle.isEmpty() ? "{}" : bundle);
        Bundle data = Host.bundle(json);
        if (json.has("nfctag")) data.putParcelable("nfctag", card.tag());
        Message msg = Message.obtain(null, what);
        msg.setData(data);
        msg.replyTo = replies;
        to.send(msg);
    }

    /** click <id> | type <id> <text>: on the dialog shown now, else on the activity on top. */
    void touch(Activity top, String id, String text) {
        int res = app.getResources().getIdentifier(id, "id", app.getPackageName());
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = dialog != null && dialog.isShowing() ? dialog.findViewById(res) : null;
        if (view == null && top != null) view = top.findViewById(res);
        if (view == null) host.emit("no view " + id);
        else if (text == null) view.performClick();
        else ((TextView) view).setText(text);
    }

    /**
     * Run by Host.settle: the services the app started, the toasts shown. True while something happened or a card operation of the Cashless plugin still runs.
     */
    boolean settle() throws Exception {
        boolean busy = service != null;
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            host.emit("toast " + ShadowToast.getTextOfLatestToast());
        }
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            busy |= t.isAlive() && t.getClass().getName().equals("fr.valranix.cashless.Cashless$CashlessNfcTask");
        }
        // This app's services, looked at one round later: a bind, noted as a start first, has then
        // made its service.
        Intent intent = service;
        service = shadowOf(app).getNextStartedService();
        if (intent != null && intent.getComponent() != null && app.getPackageName().equals(intent.getComponent().getPackageName())
                && !boundReally(intent.getComponent())) {
            Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            ServiceController<? extends Service> controller = started.get(type);
            if (controller == null) started.put(type, controller = Robolectric.buildService(type, intent).create());
            host.emit("service started " + type.getSimpleName());
            controller.startCommand(0, started.size());
        }
        return busy;
    }

    /** A service that Robolectric created by binding it (bindService also notes it as started). */
    private static boolean boundReally(ComponentName component) {
        Object instrumentation = Shadow.extract(InstrumentationRegistry.getInstrumentation());
        Object real = Host.read(ShadowInstrumentation.class, "realBoundServices", instrumentation);
        return ((Map<?, ?>) Host.read(real.getClass(), "records", real)).containsKey(component);
    }

    private ComponentName service(String simpleName) throws Exception {
        for (ComponentInfo c : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services) {
            if (c.name.endsWith("." + simpleName)) return new ComponentName(app.getPackageName(), c.name);
        }
        throw new IllegalArgumentException("no service " + simpleName);
    }
}
