/*
 * Checks whether the payment service is reachable by timing a TCP connection to port 443 on a host
 * chosen by environment, and reports changes to a single listener. start creates a Timer whose
 * thread runs ConnectionProbe. The probe posts its result to a Handler bound to the thread that
 * created it. There notifyStatus compares the result with the last one, calls the listener on the
 * first result or on a change, and schedules the next probe two minutes later. All state is static
 * and shared, so at most one monitor runs per process.
 */
package com.prilevio.lib.fivopay.internal.network;

import android.os.Handler;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Network connection monitor.
 *
 *
 */
public final class ConnectionMonitor {

  /**
   * Null means no result yet, so the next result always counts as a change.
   */
  private static Boolean lastStatus;
  private static Timer   timer;
  private static ConnectionProbe probe;
  private static StatusListener listener;
  private static String environment;

  /**
   * Ctor.
   */
  public ConnectionMonitor() {
    super();
  }

  /**
   * Starts the monitor.
   */
  public static void start(final StatusListener _listener) {
    listener = _listener;

    if (timer != null) {
      // Cancelling also clears probe and lastStatus, so a restarted monitor reports its first
      // result again.
      cancelTimer();
    }

    if (probe == null) {
      // The probe creates its Handler with new Handler(), which binds to the calling thread's
      // Looper, so start must run on a thread that has one; notifyStatus later runs on that
      // thread.
      probe = new ConnectionProbe();
    }

    timer = new Timer();
    scheduleProbe(0l);
  }

  /**
   * Stops the monitor.
   */
  public static void stop() {
    cancelTimer();
    listener = null;
  }

  /**
   * Restarts the monitor.
   */
  public static void restart() {
    // Does nothing unless the monitor is running; probe and lastStatus are kept, so after a
    // restart only a real change is reported.
    if (timer != null) {
      timer.cancel();
      timer = null;

      timer = new Timer();
      scheduleProbe(0l);
    }
  }

  private static void scheduleProbe(final long delayMs) {
    if (timer != null) {
      timer.schedule(new ScheduledRunnable(probe), delayMs);
    }
  }

  private static void cancelTimer() {
    if (timer != null) {
      timer.cancel();
      timer = null;
    }

    probe = null;
    lastStatus = null;
  }

  /**
   * Notifies the status.
   *
   * @param status the status.
   */
  protected static void notifyStatus(final boolean status) {
    // Example: last false and now true gives false != true, which is a change; a null last status
    // always counts as a change.
    boolean statusHasChanged = lastStatus == null || Boolean.TRUE.equals(lastStatus) != status;

    lastStatus = status;

    if (statusHasChanged && listener != null) {
      listener.onStatusChanged(status);
    }

    // Each scheduled probe runs once, so this 120000 ms reschedule keeps the cycle going; after
    // stop the timer is null and the chain ends.
    scheduleProbe(2 * 60 * 1000l);
  }

  static final class ScheduledRunnable extends TimerTask {

    private Runnable runnable;

    public ScheduledRunnable(final Runnable r) {
      this.runnable = r;
    }

    @Override
    public void run() {
      runnable.run();
    }
  }

  static final class ConnectionProbe implements Runnable {

    private final Handler handler;

    private ConnectionProbe() {
      handler = new Handler();
    }

    @Override
    public void run() {
      long start = System.currentTimeMillis();
      Socket socket = null;
      boolean result;
      long totalTime;

      try {
        socket = new Socket();

        String host = "acceptance.service.example";

        String env = environment;
        // A null environment defaults to production, and an unrecognised name keeps the default
        // host.
        if (env == null)
          env = "PROD";

        if ("TST".equals(env)) {
          host = "tst-acceptance.service.example";
        } else if ("TST-SB".equals(env)) {
          host = "tst-sandbox-acceptance.service.example";
        } else if ("RQT".equals(env)) {
          host = "rqt-acceptance.service.example";
        } else if ("RQT-SB".equals(env)) {
          host = "rqt-sandbox-acceptance.service.example";
        } else if ("PROD".equals(env)) {
          host = "acceptance.service.example";
        } else if ("PROD-SB".equals(env)) {
          host = "sandbox-acceptance.service.example";
        }


        SocketAddress socketAddress = new InetSocketAddress(host, 443);

        // Uses a 1300 ms timeout; any failure, such as a timeout or an unresolved host, goes to
        // the catch and counts as offline.
        socket.connect(socketAddress, 1300);

        totalTime = System.currentTimeMillis() - start;
        result = true;


      } catch (final Exception ex) {
        totalTime = System.currentTimeMillis() - start;
        result = false;
      } finally {
        try {
          if (socket != null) {
            socket.close();
          }
        } catch (final Exception ex) {
        }
      }

      // A connection that succeeded but took 1300 ms or more still counts as offline.
      result = result && totalTime < 1300;

      // Notify changes on the handler's thread
      if (handler != null) {
        final boolean b = result;

        handler.post(new Runnable() {

          public void run() {
            notifyStatus(b);
          }
        });
      }
    }
  }

  public static void setEnvironment(String env) {
    environment = env;
  }

  public interface StatusListener {
    void onStatusChanged(boolean status);
  }
}
