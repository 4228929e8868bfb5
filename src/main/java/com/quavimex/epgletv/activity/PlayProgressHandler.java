package com.quavimex.epgletv.activity;

import android.os.Handler;
import android.os.Message;

/**
 * Once a second while ActivityPlay plays: the position is read (a seek has landed by then) and
 * the control panel, when shown, follows it.
 */
public class PlayProgressHandler extends Handler {

	ActivityPlay activity;

	public PlayProgressHandler(ActivityPlay activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (!activity.playing) {
			return;
		}
		activity.position = activity.videoView.getCurrentPosition();
		activity.seekingForward = false;
		activity.seekingBackward = false;
		if (activity.controlFragment != null && activity.controlFragment.isVisible()) {
			activity.controlFragment.seeking = false;
			activity.controlFragment.setProgress(activity.position, activity.duration);
		}
		sendEmptyMessageDelayed(0, 1000);
	}
}
