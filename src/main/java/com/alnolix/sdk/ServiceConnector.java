/*
 * Binds to a service in a fixed package and tracks whether that binding is live, leaving
 * subclasses to name the service and take its binder. connect() binds asynchronously and reports
 * through a ConnectionListener, and connectSync() turns that into a blocking wait for worker
 * threads. InternalServiceConnection sets the shared connected flag under connectedLock and then
 * calls the subclass hooks; ensureServiceIsReady() reads that flag to skip reconnecting.
 */
package com.alnolix.sdk;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

/**
 * Provides the connection to an Ingenico service.
 */
public abstract class ServiceConnector implements IIngenicoApi {
	
	private static final String TAG = "IngenicoAPI";

	protected static final String SERVICES_PACKAGE = "com.alnolix.service";
	private final Context context;
    private final Object connectedLock = new Object();
	private ServiceConnection serviceConnection;
	private boolean connected = false;
	public static final String METADATA_VERSIONCODE = SERVICES_PACKAGE + ".versioncode";
	public static final int MINIMAL_VERSIONCODE = 30000;
	public static final String EXTRA_VERSIONCODE = "versioncode";

	/**
	 * An Activity or Service is swapped for its Application when one is available, so the stored
	 * context does not keep a screen alive; any other non-application context is kept as given.
	 */
	protected ServiceConnector(Context context) {
		if (!(context instanceof Application)) {
			Log.w(TAG, "Service instance initialized with a non-application context may lead to a potential leak");
			if (context instanceof Activity && ((Activity) context).getApplication() != null) {
				context = ((Activity) context).getApplication();
			} else if (context instanceof Service && (((Service) context).getApplication() != null)) {
				context = ((Service) context).getApplication();
			}
		}
		this.context = context;
	}

	/**
	 * Get service context.
	 */
	protected Context getContext() {
		return this.context;
	}

	
	@Override
	public void connect(ConnectionListener connectionListener) {
		// The connection is stored so disconnect() can unbind it; a false return from bindService
		// means no callback will come, so failure is reported at once.
		serviceConnection = new InternalServiceConnection(connectionListener);
		if (!context.bindService(getBindIntent(), serviceConnection, Context.BIND_AUTO_CREATE)) {
			connectionListener.onConnectionFailed();
		}
	}

	@Override
	public void disconnect() {
		// Does nothing unless connect() has run since the last disconnect, so calling it twice is
		// harmless.
		if (serviceConnection != null) {
			context.unbindService(serviceConnection);
			serviceConnection = null;
			connected = false;
		}
	}

	@Override
	public boolean isConnected() {
		return connected;
	}

	protected abstract String getServiceName();
	
	/**
	 * Method of hook
	 */
	protected abstract void onServiceReady(IBinder iBinder);
	
	protected abstract void onServiceUnbinded();

	protected Intent getBindIntent() {
		Intent intent = new Intent();
		intent.setComponent(new ComponentName(SERVICES_PACKAGE, SERVICES_PACKAGE + "." + getServiceName()));
		intent.putExtra(EXTRA_VERSIONCODE, 3050199);

		return intent;
	}

	protected boolean connectSync() {
		// ServiceConnection callbacks arrive on the main thread, so blocking that thread here
		// would wait for a callback that could never run.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			String message = "Ingenico API calls should not be done on main thread or an asynchronous connection should be made using connect()";
			Log.e(TAG, message);
			throw new IllegalStateException(message);
		}

		// getIngenicoServiceVersionCode() yields 0 when the package or its meta-data key is
		// missing, so that case fails here too; 30000 passes and 29999 does not.
		if (getIngenicoServiceVersionCode() < MINIMAL_VERSIONCODE) {
			Log.e(TAG, "Ingenico Space invalid, should have version >= 5.x");
			return false;
		}

		final Object locker = new Object();
		final boolean[] result = {false};
		// Set once a callback has run, so a notification sent before wait() is not missed
		final boolean[] finished = {false};

		// connect() runs on its own thread while this one waits; each callback sets finished under
		// the lock before notifying, and the loop rechecks it, so an early notify or spurious
		// wake-up cannot end the wait wrongly.
		Thread connectThread = new Thread() {
			@Override
			public void run() {
				connect(new ConnectionListener() {
					@Override
					public void onConnectionDone() {
						result[0] = true;
						synchronized (locker) {
							finished[0] = true;
							locker.notify();
						}
					}

					@Override
					public void onConnectionFailed() {
						synchronized (locker) {
							finished[0] = true;
							locker.notify();
						}
					}
				});
			}
		};
		connectThread.start();
		synchronized (locker) {
			try {
				while (!finished[0]) {
					locker.wait();
				}
			} catch (InterruptedException e) {
				// An interrupt ends the wait early, and the method returns result as it stands,
				// which is false unless onConnectionDone already ran.
				Log.d(TAG, "Error", e);
			}
		}
		return result[0];
	}

	protected void ensureServiceIsReady() throws IngenicoException {
        // Fast path: a live binding needs no new connection, and the flag is read under the same
        // lock the callbacks write it with.
        synchronized (connectedLock) {
            if (connected) {
                return;
            }
        }
		if (!connectSync()) {
			Log.d(TAG, "Error connecting to service " + getServiceName());
			throw new IngenicoException("Service unavailable, check \"Ingenico Space\" version. Minimal version required is 5.0.0");
		}
	}

    protected int getIngenicoServiceVersionCode() {
        int versionCode = 0;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(ServiceConnector.SERVICES_PACKAGE, PackageManager.GET_META_DATA);
            if (packageInfo.applicationInfo.metaData != null && packageInfo.applicationInfo.metaData.containsKey(METADATA_VERSIONCODE)) {
                versionCode = packageInfo.applicationInfo.metaData.getInt(METADATA_VERSIONCODE);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.d(TAG, "Package " + ServiceConnector.SERVICES_PACKAGE + " not found");
        }
        return versionCode;
    }


	protected final class InternalServiceConnection implements ServiceConnection {
		private ConnectionListener listener;

		private InternalServiceConnection(ConnectionListener listener){
			this.listener = listener;
		}

		@Override
		public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            synchronized (connectedLock) {
                connected = true;
            }
			// onServiceReady runs before the listener is told, so by the time connectSync()
			// returns true the subclass already holds the binder.
			onServiceReady(iBinder);

			if (listener != null){
				listener.onConnectionDone();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
            synchronized (connectedLock) {
                connected = false;
            }
			// The listener is not told about a lost binding; only the flag and the
			// onServiceUnbinded hook see it.
			onServiceUnbinded();
		}
	}



}
