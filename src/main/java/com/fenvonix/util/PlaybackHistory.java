package com.fenvonix.util;

import android.content.Context;

/**
 * The channel the box last tuned, as kept in the preferences "play" under "channel".
 */
public class PlaybackHistory {

	/** The channel id, or null when none is kept. */
	public static Integer getChannelId(Context context) {
		android.content.SharedPreferences prefs = context.getSharedPreferences("play",
				Context.MODE_PRIVATE);
		return prefs.contains("channel") ? Integer.valueOf(prefs.getInt("channel", 0)) : null;
	}
}
