package com.quavimex.epgletv.activity;

import android.media.MediaPlayer;

/**
 * ActivityPlay's item has played to its end: the end is reported and the next is chosen by the
 * play mode.
 */
public class CompletionListener implements MediaPlayer.OnCompletionListener {

	ActivityPlay activity;

	public CompletionListener(ActivityPlay activity) {
		this.activity = activity;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		activity.reportEnd();
		activity.playing = false;
		activity.playNextByMode();
	}
}
