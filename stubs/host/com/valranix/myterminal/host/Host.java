/*
 * run parses one line and acts on it through Robolectric, the Terminal, CashlessHost, UsdkService
 * and the app answers, then settle pumps the main looper and waits for the plugins' threads. Lines
 * printed to System.out while a line plays are caught by Tee and returned with the emitted events.
 */
package com.valranix.myterminal.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.webkit.WebView;


import com.pax.neptunelite.api.Terminal;
import com.valranix.myterminal.MainActivity;
import com.valranix.myterminal.api.printer.PrinterECR75;

import fr.valranix.pax.utils.Convert;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;

/**
 * Host stand-in: plays the device, the WebView's cordova.exec and the other apps around the running
 * MainActivity, one line at a time (README, start command), and prints each event that comes back.
 * Tests and the start command share it.
 */
public class Host {

    private final List<String> events = new ArrayList<>();
    private final ActivityController<MainActivity> main;
    private final CordovaWebView webView;
    private int callbackId;
    private final UsdkService usdk;
    /** The WebView's bridge thread (a looper thread, as the WebView's), and the execs it has not ended. */
    private final Handler bridge;
    private final AtomicInteger bridgeBusy = new AtomicInteger();
    /** The pool thread in which Cordova times the page load out (20 s): it is not the plugins' work. */
    private Thread loadTimer;

    /** The activities resumed, last on top; the top one not finishing gets another app's answer. */
    private final List<Activity> resumed = new ArrayList<>();
    private final CashlessHost cashless;
    private final NeptingApp nepting = new NeptingApp();

    /** The output before the tee: the device stand-ins print their lines (print ...) to System.out, recorded as events. */
    private final PrintStream out;
    /** Activities started for a result (by this app or by an outside app, requester null), till they finish. */
    private final List<Object[]> forResult = new ArrayList<>();

    public Host() throws Exception {
        PrintStream now = System.out;
        try {
            if (now.getClass().getName().equals(Tee.class.getName())) now = (PrintStream) now.getClass().getMethod("original").invoke(now);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        out = now;
        System.setOut(new Tee(out, this::record));
        HandlerThread bridgeThread = new HandlerThread("JavaBridge");
        bridgeThread.start();
        bridge = new Handler(bridgeThread.getLooper());
        Servers.route(new ProviderServer(), "payment-provider.example");
        Servers.up(this::emit);
        cashless = new CashlessHost(this);
        Terminal.reset(this::emit);
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityResumed(Activity a) { resumed.remove(a); resumed.add(a); }
            public void onActivityCreated(Activity a, Bundle b) { }
            public void onActivityStarted(Activity a) { }
            public void onActivityPaused(Activity a) { }
            public void onActivityStopped(Activity a) { }
            public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            public void onActivityDestroyed(Activity a) { }
        });
        main = Robolectric.buildActivity(MainActivity.class).setup();
        forResult.add(new Object[] {null, null, main.get()});
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context c, Intent i) { emit("broadcast " + i.getAction() + " " + json(i.getExtras())); }
        }, new IntentFilter("fr.techfive.techfive_origin.myterminal.ERROR"));
        webView = (CordovaWebView) read(CordovaActivity.class, "appView", main.get());
        WebView view = (WebView) webView.getView();
        // Robolectric's WebView loads no page and calls no WebViewClient callbacks, so the page
        // start and finish that a real WebView would report are fired here by hand.
        shadowOf(view).getWebViewClient().onPageStarted(view, webView.getUrl(), null);
        shadowOf(view).getWebViewClient().onPageFinished(view, webView.getUrl());
        for (int i = 0; i < 100 && loadTimer == null; i++) {
            for (Thread t : Thread.getAllStackTraces().keySet()) if (loadTiming(t)) loadTimer = t;
            Thread.yield();
        }
        AlnolixServiceApp.install(this);
        // As on Android, unbinding a service does not call onServiceDisconnected.
        shadowOf(RuntimeEnvironment.getApplication()).setUnbindServiceCallsOnServiceDisconnected(false);
        usdk = new UsdkService(this);
        settle(0);
    }

    public MainActivity activity() {
        return main.get();
    }

    public CordovaPlugin plugin(String service) {
        return webView.getPluginManager().getPlugin(service);
    }

    /** Plays one host line and returns the events it gave, async results included. */
    public List<String> run(String line) throws Exception {
        synchronized (events) {
            events.clear();
        }
        String[] w = line.trim().split(" ", 2);
        String rest = w.length > 1 ? w[1].trim() : "";
        long wait = 0;
        switch (w[0]) {
            case "":
            case "#":
                break;
            case "device":
                ShadowBuild.setManufacturer(rest);
                break;
            case "launch": {
                String[] a = rest.split(" ", 2);
                Intent intent = new Intent(main.get(), MainActivity.class);
                if (!a[0].isEmpty() && !a[0].startsWith("{")) {
                    intent.setAction(a[0]);
                    rest = a.length > 1 ? a[1] : "";
                }
                if (rest.startsWith("{")) intent.putExtras(bundle(new JSONObject(rest)));
                main.newIntent(intent);
                main.get().setIntent(intent); // as a new MainActivity started by that app would see it
                break;
            }
            case "exec": {
                String[] a = rest.split(" ", 3);
                exec(a[0], a[1], a.length > 2 ? a[2] : "[]");
                break;
            }
            case "link":
                open(new Intent(Intent.ACTION_VIEW, Uri.parse(rest)));
                break;
            case "card": {
                String[] a = rest.split(" ");
                if (a[0].equals("swipe")) Terminal.swipe(a[1]);
                else if (a[0].equals("picc")) Terminal.present(a[1]);
                else if (a[0].equals("nfc")) cashless.nfc(a[1]);
                else if (a[0].equals("usdk")) usdk.present(a[1], a.length > 2 ? Integer.parseInt(a[2]) : 0);
                else emit("unknown card " + a[0]);
                break;
            }
            case "uart": {
                String[] a = rest.split(" ", 2);
                Terminal.peerSend(a.length > 1 ? a[1] : "", a[0].equals("badlrc"));
                break;
            }
            case "message": {
                String[] a = rest.split(" ", 3);
                cashless.message(a[0], Integer.parseInt(a[1]), a.length > 2 ? a[2] : "{}");
                break;
            }
            case "installed": {
                PackageInfo info = new PackageInfo();
                info.packageName = rest;
                shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
                break;
            }
            case "start": {
                String[] a = rest.split(" ", 2);
                Intent intent = new Intent().setClassName(main.get(), (a[0].contains(".") ? "" : "com.valranix.myterminal.api.") + a[0]);
                if (a.length > 1) intent.putExtras(bundle(new JSONObject(a[1])));
                forResult.add(new Object[] {null, intent, Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get()});
                break;
            }
            case "broadcast": {
                Application app = RuntimeEnvironment.getApplication();
                Intent intent = new Intent(rest);
                for (ResolveInfo r : app.getPackageManager().queryBroadcastReceivers(intent, 0)) {
                    ((BroadcastReceiver) Class.forName(r.activityInfo.name).getDeclaredConstructor().newInstance()).onReceive(app, intent);
                }
                app.sendBroadcast(intent);
                break;
            }
            case "click":
                cashless.touch(top(), rest, null);
                break;
            case "type": {
                String[] a = rest.split(" ", 2);
                cashless.touch(top(), a[0], a.length > 1 ? a[1] : "");
                break;
            }
            case "wait":
                wait = Long.parseLong(rest);
                break;
            case "server":
                if ("down".equals(rest)) Servers.down();
                else Servers.up(this::emit);
                break;
            default:
                if (!line.trim().startsWith("#")) emit("unknown line " + line);
        }
        settle(wait);
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    private void exec(String service, String action, String rawArgs) {
        String name = service + "." + action;
        CallbackContext callback = new CallbackContext("Host" + (++callbackId), webView) {
            @Override
            public void sendPluginResult(PluginResult r) {
                // As the bridge: a result after a finished (not kept) one is dropped.
                synchronized (this) {
                    if (finished) return;
                    finished = !r.getKeepCallback();
                }
                emit("result " + name + " " + PluginResult.Status.values()[r.getStatus()]
                        + (r.getStatus() == PluginResult.Status.NO_RESULT.ordinal() ? "" : " " + r.getMessage()));
            }
        };
        // The WebView's bridge calls execute on its own thread, not on the main one.
        bridgeBusy.incrementAndGet();
        bridge.post(() -> {
            try {
                if (!plugin(service).execute(action, rawArgs, callback))
                    callback.sendPluginResult(new PluginResult(PluginResult.Status.INVALID_ACTION));
            } catch (JSONException e) {
                callback.sendPluginResult(new PluginResult(PluginResult.Status.JSON_EXCEPTION));
            } catch (RuntimeException e) {
                emit("error " + e);
            } finally {
                bridgeBusy.decrementAndGet();
            }
        });
    }

    void newIntent(Intent intent) {
        main.newIntent(intent);
    }

    /** Another app opens this intent: the activity of this app that answers it starts. */
    Activity open(Intent intent) throws Exception {
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        if (info == null) {
            emit("unhandled " + intent.toUri(0));
            return null;
        }
        intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        return Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), intent).setup().get();
    }

    /** An activity started for a result has finished: its result goes back to the activity that asked for it. */
    private void finished() {
        for (Iterator<Object[]> it = forResult.iterator(); it.hasNext(); ) {
            Object[] f = it.next();
            Activity a = (Activity) f[2];
            if (a == null || !a.isFinishing()) continue;
            it.remove();
            Intent data = shadowOf(a).getResultIntent();
            int code = shadowOf(a).getResultCode();
            emit("activity " + a.getClass().getSimpleName() + " finished " + (code == Activity.RESULT_OK ? "RESULT_OK " : "RESULT_CANCELED ")
                    + json(data == null ? null : data.getExtras()) + (data != null && data.getData() != null ? " " + data.getData() : ""));
            if (f[0] != null) shadowOf((Activity) f[0]).receiveResult((Intent) f[1], code, data);
        }
    }


    /**
     * Runs the main looper (advancing its clock by the time waited) and lets the plugins' threads
     * finish, answering the activities they start; done when nothing has run for 50 ms.
     */
    private void settle(long atLeast) throws Exception {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) ((CordovaInterface) read(CordovaActivity.class, "cordovaInterface", main.get())).getThreadPool();
        int quiet = 0;
        for (long waited = 0; waited < atLeast + 30000 && (quiet < 5 || waited < atLeast); waited += 10) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started != null) answer(started);
            finished();
            quiet = !cashless.settle() && started == null && pool.getActiveCount() == (loadTiming(loadTimer) ? 1 : 0) && bridgeBusy.get() == 0
                    && Servers.idle() && !threadsBusy() ? quiet + 1 : 0;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /**
     * A Volley dispatcher is at work (a request of the app on its way to a server), or a thread of the
     * app's own (PaymentActivity's) is in an Ingenico payment, through the payment service SDK, or the
     * ECR75's printer thread is in a job.
     */
    private static boolean threadsBusy() {
        for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
            if (t.getKey().getClass().getName().startsWith("com.android.volley.") && t.getKey().getState() == Thread.State.RUNNABLE) return true;
            for (StackTraceElement f : t.getValue()) {
                if (f.getClassName().startsWith("com.alnolix.sdk.") || f.getClassName().startsWith("fr.valranix.ingenico.")
                        || f.getClassName().equals(PrinterECR75.class.getName())) return true;
            }
        }
        return false;
    }

    private static boolean loadTiming(Thread t) {
        if (t == null) return false;
        for (StackTraceElement f : t.getStackTrace()) if (f.getClassName().startsWith(CordovaWebViewImpl.class.getName())) return true;
        return false;
    }

    /** The other apps: each answers the intent this app sends it. */
    private void answer(Intent intent) {
        emit("started " + intent.toUri(0));
        try {
            Uri data = intent.getData();
            if (data != null && "vivapayclient".equals(data.getScheme())) {
                open(new Intent(Intent.ACTION_VIEW, VivaPosApp.answer(data)));
            } else if (NeptingApp.ACTION.equals(intent.getAction())) {
                reply(intent, nepting.answer(intent));
            } else if (PaxCbApp.ACTION.equals(intent.getAction())) {
                reply(intent, PaxCbApp.answer(intent));
            } else if (intent.getComponent() != null && !intent.getComponent().getClassName().equals(MainActivity.class.getName())) {
                Activity requester = top();
                forResult.add(new Object[] {requester, intent, open(intent)});
            }
        } catch (Exception e) {
            emit("error " + e);
        }
    }

    private Activity top() {
        for (int i = resumed.size() - 1; i >= 0; i--) if (!resumed.get(i).isFinishing()) return resumed.get(i);
        return main.get();
    }

    /** Delivers another app's answer as the result of the startActivityForResult of the activity on top. */
    void reply(Intent request, Instrumentation.ActivityResult result) {
        emit("answer " + (result.getResultCode() == Activity.RESULT_OK ? "RESULT_OK" : "RESULT_CANCELED"));
        shadowOf(top()).receiveResult(request, result.getResultCode(), result.getResultData());
    }

    public void emit(String event) {
        synchronized (events) {
            events.add(event);
        }
        out.println(event);
    }

    private void record(String line) {
        synchronized (events) {
            events.add(line);
        }
    }

    static String json(Bundle b) {
        return b == null ? "{}" : Convert.bundleToJson(b).toString();
    }

    /** System.out as the host sees it: each line goes to the output and to the events. */
    public static final class Tee extends PrintStream {
        private final PrintStream original;
        private final Consumer<String> lines;
        private final ByteArrayOutputStream line = new ByteArrayOutputStream();

        /** Records each line but Robolectric's own. */
        Tee(PrintStream original, Consumer<String> lines) {
            super(original, true);
            this.original = original;
            this.lines = lines;
        }

        public PrintStream original() {
            return original;
        }

        @Override
        public synchronized void write(int b) {
            original.write(b);
            if (b != '\n') line.write(b);
            else {
                String caller = "";
                for (StackTraceElement f : new Throwable().getStackTrace()) {
                    caller = f.getClassName();
                    if (!caller.startsWith("java.") && !caller.startsWith("sun.") && !caller.equals(Tee.class.getName())) break;
                }
                if (!caller.startsWith("org.robolectric.")) lines.accept(line.toString(StandardCharsets.UTF_8));
                line.reset();
            }
        }

        @Override
        public synchronized void write(byte[] buf, int off, int len) {
            for (int i = 0; i < len; i++) write(buf[off + i]);
        }
    }

    static Bundle bundle(JSONObject json) throws JSONException {
        Bundle b = new Bundle();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String k = keys.next();
            Object v = json.get(k);
            if (v instanceof Integer) b.putInt(k, (Integer) v);
            else if (v instanceof Long) b.putLong(k, (Long) v);
            else if (v instanceof Boolean) b.putBoolean(k, (Boolean) v);
            else if (v instanceof Number) b.putDouble(k, ((Number) v).doubleValue());
            else if (v instanceof JSONObject) b.putBundle(k, bundle((JSONObject) v));
            else if (v instanceof JSONArray) {
                String[] a = new String[((JSONArray) v).length()];
                for (int i = 0; i < a.length; i++) a[i] = ((JSONArray) v).getString(i);
                b.putStringArray(k, a);
            }
            else b.putString(k, String.valueOf(v));
        }
        return b;
    }

    static Object read(Class<?> type, String field, Object target) {
        try {
            Field f = type.getDeclaredField(field);
            f.setAccessible(true);
            return f.get(target);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
