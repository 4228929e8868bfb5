package com.quavimex.epgletv.activity;

import android.media.MediaPlayer;
import android.view.View;

/**
 * ActivityPlay's video is ready: it plays the current item, whose start is reported, the loading
 * prompt goes and the progress updates begin.
 */
public class PreparedListener implements MediaPlayer.OnPreparedListener {

	ActivityPlay activity;

	public PreparedListener(ActivityPlay activity) {
		this.activity = activity;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		activity.playing = true;
		activity.duration = mp.getDuration();
		activity.currentItem = activity.playList.get(activity.currentIndex);
		activity.reportStart();
		activity.promptLayout.setVisibility(View.GONE);
		activity.progressHandler.removeMessages(0);
		activity.progressHandler.sendEmptyMessage(0);
	}
}
