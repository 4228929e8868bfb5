package com.quavimex.epgletv.activity;

import com.fenvonix.config.EventListener;
import com.fenvonix.model.MediaEvent;

/**
 * The MV screen's listener.
 */
class MvCallback implements EventListener {

	final ActivityMv a;

	MvCallback(ActivityMv a) {
		this.a = a;
	}

	@Override
	public void onEvent(MediaEvent e) {
		a.dispatchMessage(e);
	}
}
