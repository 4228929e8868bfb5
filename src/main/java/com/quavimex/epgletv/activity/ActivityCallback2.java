package com.quavimex.epgletv.activity;

import com.fenvonix.config.EventListener;
import com.fenvonix.model.MediaEvent;

/**
 * The KTV screen's listener.
 */
class ActivityCallback2 implements EventListener {

	final ActivityKtv a;

	ActivityCallback2(ActivityKtv a) {
		this.a = a;
	}

	@Override
	public void onEvent(MediaEvent e) {
		a.dispatchEvent(e);
	}
}
