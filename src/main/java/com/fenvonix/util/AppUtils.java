package com.fenvonix.util;

import android.content.Context;

import com.fenvonix.net.Requester;
import com.velrelor.ImageExecutor;

/**
 * Process-wide start and end of the fenvonix screens.
 */
public class AppUtils {

	/** The application context, for work that has no screen at hand. */
	public static Context appContext = null;

	public static void init(Context context) {
		appContext = context.getApplicationContext();
	}

	/**
	 * Stops the background pools. The home page calls this just before it ends the process.
	 */
	public static void release(Context context) {
		ImageExecutor.shutdownAll();
	}

	/** Play statistics: a log line per player action, with the address played. */
	public static void reportPlay(Context context, String url) {
		Requester.log(context, "play", "resume", url);
	}

	public static void reportPause(Context context, String url) {
		Requester.log(context, "play", "pause", url);
	}

	public static void reportNext(Context context, String url) {
		Requester.log(context, "play", "next", url);
	}

	public static void reportPrevious(Context context, String url) {
		Requester.log(context, "play", "previous", url);
	}

	/** A seek, to percent of the length. */
	public static void reportSeek(Context context, String url, int percent) {
		Requester.log(context, "play", "seek", url, "" + percent);
	}
}
