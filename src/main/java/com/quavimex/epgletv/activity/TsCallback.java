package com.quavimex.epgletv.activity;

import com.fenvonix.config.EventListener;
import com.fenvonix.model.MediaEvent;

/**
 * The TS screen's listener.
 */
class TsCallback implements EventListener {

	final ActivityTs a;

	TsCallback(ActivityTs a) {
		this.a = a;
	}

	@Override
	public void onEvent(MediaEvent e) {
		a.onPageEvent(e);
	}
}
