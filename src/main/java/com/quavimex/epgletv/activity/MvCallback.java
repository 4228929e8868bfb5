/*
 * Passes each event, unchanged, to the MV screen's dispatchMessage, on whatever thread delivers
 * it.
 */
package com.quavimex.epgletv.activity;

import com.fenvonix.config.EventListener;
import com.fenvonix.model.MediaEvent;

/**
 * The MV screen's listener.
 */
class MvCallback implements EventListener {

	final ActivityMv activity;

	MvCallback(ActivityMv activity) {
		this.activity = activity;
	}

	@Override
	public void onEvent(MediaEvent e) {
		activity.dispatchMessage(e);
	}
}
