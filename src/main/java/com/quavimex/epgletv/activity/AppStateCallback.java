/*
 * Passes each event it receives, unchanged, to the home page's dispatchNotice, on whatever thread
 * delivers it.
 */
package com.quavimex.epgletv.activity;

import com.fenvonix.config.EventListener;
import com.fenvonix.model.MediaEvent;

/**
 * The home page's listener.
 */
class AppStateCallback implements EventListener {

	final ActivityHomePage activity;

	AppStateCallback(ActivityHomePage activity) {
		this.activity = activity;
	}

	@Override
	public void onEvent(MediaEvent e) {
		activity.dispatchNotice(e);
	}
}
