/*
 * Passes each event, unchanged, to the KTV screen's dispatchEvent, on whatever thread delivers it.
 */
package com.quavimex.epgletv.activity;

import com.fenvonix.config.EventListener;
import com.fenvonix.model.MediaEvent;

/**
 * The KTV screen's listener.
 */
class KtvCallback implements EventListener {

	final ActivityKtv activity;

	KtvCallback(ActivityKtv activity) {
		this.activity = activity;
	}

	@Override
	public void onEvent(MediaEvent e) {
		activity.dispatchEvent(e);
	}
}
