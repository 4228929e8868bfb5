package com.quavimex.epgletv.activity;

import com.fenvonix.config.EventListener;
import com.fenvonix.model.MediaEvent;

/**
 * The GQ screen's listener.
 */
class GqListener implements EventListener {

	final ActivityGq a;

	GqListener(ActivityGq a) {
		this.a = a;
	}

	@Override
	public void onEvent(MediaEvent e) {
		a.handleEvent(e);
	}
}
