package com.quavimex.epgletv.activity;

import com.fenvonix.config.EventListener;
import com.fenvonix.model.MediaEvent;

/**
 * The YJ screen's listener.
 */
class ActivityWatcher implements EventListener {

	final ActivityYj a;

	ActivityWatcher(ActivityYj a) {
		this.a = a;
	}

	@Override
	public void onEvent(MediaEvent e) {
		a.dispatchRequest(e);
	}
}
