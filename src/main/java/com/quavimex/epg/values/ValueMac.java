/*
 * Loads native library softinfo at class load; getMac is implemented natively.
 */
package com.quavimex.epg.values;

import android.content.Context;

public class ValueMac {

	public static String mac="";

	static{

		System.loadLibrary("softinfo");

	}

	public static synchronized native String getMac(Context context);
}
