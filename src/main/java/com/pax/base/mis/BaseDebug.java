/*
 * Gates Android Log output behind five static level flags, all false by default, so nothing is
 * logged until debug(true) runs or a flag is set directly; each enabled message gets a month-day,
 * millisecond timestamp prefix.
 */
package com.pax.base.mis;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BaseDebug {

	public static boolean DEBUG_V = false;
	public static boolean DEBUG_D = false;
	public static boolean DEBUG_I = false;
	public static boolean DEBUG_W = false;
	public static boolean DEBUG_E = false;

	public static void debug(boolean enable) {
		DEBUG_V = enable;
		DEBUG_D = enable;
		DEBUG_I = enable;
		DEBUG_W = enable;
		DEBUG_E = enable;
	}

	public static void v(String tag, String msg) {
		if (DEBUG_V)
			Log.v(tag, buildMsg(msg));
	}

	public static void d(String tag, String msg) {
		if (DEBUG_D)
			Log.d(tag, buildMsg(msg));
	}

	public static void i(String tag, String msg) {
		if (DEBUG_I)
			Log.i(tag, buildMsg(msg));
	}

	public static void w(String tag, String msg) {
		if (DEBUG_W)
			Log.w(tag, buildMsg(msg));
	}

	public static void e(String tag, String msg) {
		if (DEBUG_E)
			Log.e(tag, buildMsg(msg));
	}

	/**
	 * A new SimpleDateFormat per call avoids sharing one across threads, since that class is not
	 * thread-safe; a null message is appended as the text null.
	 */
	private static String buildMsg(String message) {

		StringBuffer buffer = new StringBuffer();

		SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm:ss.SSS");
		buffer.append(dateFormat.format(new Date())).append(" ").append(message);

		return buffer.toString();
	}

}
