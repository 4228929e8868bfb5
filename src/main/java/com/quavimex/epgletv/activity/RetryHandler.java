package com.quavimex.epgletv.activity;

import android.os.Handler;
import android.os.Message;

/**
 * After a failed item (PlayErrorListener) the player tries on, as the play mode goes.
 */
public class RetryHandler extends Handler {

	ActivityPlay activity;

	public RetryHandler(ActivityPlay activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.playNextByMode();
	}
}
