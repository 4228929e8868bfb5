package com.quavimex.epgletv.activity;

import com.fenvonix.config.EventListener;
import com.fenvonix.model.MediaEvent;

/**
 * The personal song book's listener.
 */
class PersonalBookCallback implements EventListener {

	final ActivityPersonalMusicBook a;

	PersonalBookCallback(ActivityPersonalMusicBook a) {
		this.a = a;
	}

	@Override
	public void onEvent(MediaEvent e) {
		a.dispatchMessage(e);
	}
}
