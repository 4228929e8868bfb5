package com.quavimex.epgletv.activity;

import com.fenvonix.config.EventListener;
import com.fenvonix.model.MediaEvent;

/**
 * The home page's listener.
 */
class AppStateCallback implements EventListener {

	final ActivityHomePage a;

	AppStateCallback(ActivityHomePage a) {
		this.a = a;
	}

	@Override
	public void onEvent(MediaEvent e) {
		a.dispatchNotice(e);
	}
}
