package com.analytics;

import android.content.Context;

import com.fenvonix.net.Requester;

/**
 * Statistics of what the box shows.
 */
public class StatsLogger {

	/** A change from one id to another (code 103: the channel), on the given channel. */
	public static void logChange(Context context, Integer channelId, int code, String oldId,
			String newId) {
		Requester.log(context, "change", "" + code, "" + channelId, oldId, newId);
	}
}
