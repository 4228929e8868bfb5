/*
 * Passes each event, unchanged, to the GQ screen's handleEvent, on whatever thread delivers it.
 */
package com.quavimex.epgletv.activity;

import com.fenvonix.config.EventListener;
import com.fenvonix.model.MediaEvent;

/**
 * The GQ screen's listener.
 */
class GqListener implements EventListener {

	final ActivityGq activity;

	GqListener(ActivityGq activity) {
		this.activity = activity;
	}

	@Override
	public void onEvent(MediaEvent e) {
		activity.handleEvent(e);
	}
}
