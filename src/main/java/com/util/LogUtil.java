/*
 * Logs at info level, tagged with the full class name of o.
 */
package com.util;

import android.util.Log;

public class LogUtil {
	public static void logInfo(Object o, String errorInfo) {
		Log.i(o.getClass().getName(), errorInfo);
	}
}
