/*
 * Passes each event it receives, unchanged, to the YJ screen's dispatchRequest, on whatever thread
 * delivers it.
 */
package com.quavimex.epgletv.activity;

import com.fenvonix.config.EventListener;
import com.fenvonix.model.MediaEvent;

/**
 * The YJ screen's listener.
 */
class ActivityWatcher implements EventListener {

	final ActivityYj activity;

	ActivityWatcher(ActivityYj activity) {
		this.activity = activity;
	}

	@Override
	public void onEvent(MediaEvent e) {
		activity.dispatchRequest(e);
	}
}
