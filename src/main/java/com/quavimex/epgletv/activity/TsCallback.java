/*
 * Passes each event, unchanged, to the TS screen's onPageEvent, on whatever thread delivers it.
 */
package com.quavimex.epgletv.activity;

import com.fenvonix.config.EventListener;
import com.fenvonix.model.MediaEvent;

/**
 * The TS screen's listener.
 */
class TsCallback implements EventListener {

	final ActivityTs activity;

	TsCallback(ActivityTs activity) {
		this.activity = activity;
	}

	@Override
	public void onEvent(MediaEvent e) {
		activity.onPageEvent(e);
	}
}
