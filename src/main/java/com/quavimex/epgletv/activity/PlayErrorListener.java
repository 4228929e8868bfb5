package com.quavimex.epgletv.activity;

import android.media.MediaPlayer;

/**
 * ActivityPlay's video failed: the item is marked failed; when every item has, "not found" is
 * shown, else the player moves on (RetryHandler).
 */
public class PlayErrorListener implements MediaPlayer.OnErrorListener {

	ActivityPlay activity;

	public PlayErrorListener(ActivityPlay activity) {
		this.activity = activity;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		activity.playing = false;
		activity.failedItems.put(activity.currentIndex, activity.playList.get(activity.currentIndex));
		if (activity.failedItems.size() >= activity.playList.size()) {
			activity.showNotFound();
		} else {
			activity.retryHandler.sendEmptyMessage(0);
		}
		return true;
	}
}
