package com.prilevio.lib.fivopay.internal.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.prilevio.lib.fivopay.FivoPayConfig;

/**
 * Online state of the library: the device has a network (ConnectivityManager) and the server
 * answers the ConnectionMonitor probe. Until the first probe answers, the server counts as
 * reachable.
 */
public final class NetworkMonitor {

    public interface StateListener {
        void onStateChanged(boolean connected, boolean reachable);
    }

    /**
     * Static state: a second register replaces the manager and resets reachability to unknown.
     */
    private static ConnectivityManager connectivity;
    private static Boolean reachable;

    private NetworkMonitor() {
    }

    /** Starts the probe of the configured environment; listener hears each change. */
    public static void register(FivoPayConfig config, final StateListener listener) {
        connectivity = (ConnectivityManager) config.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        reachable = null;
        ConnectionMonitor.setEnvironment(config.environment);
        ConnectionMonitor.start(new ConnectionMonitor.StatusListener() {
            @Override
            public void onStatusChanged(boolean status) {
                reachable = status;
                // The listener hears only probe changes. A network change alone triggers no call,
                // and connected is read at the moment of the probe change.
                listener.onStateChanged(isConnected(), status);
            }
        });
    }

    public static boolean isOnline() {
        // Before register, connectivity is null, so this is false.
        return isConnected() && !Boolean.FALSE.equals(reachable);
    }

    private static boolean isConnected() {
        NetworkInfo info = connectivity != null ? connectivity.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }
}
