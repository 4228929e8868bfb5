/*
 * Passes each event, unchanged, to the personal song book's dispatchMessage; it keeps no state
 * beyond the activity it was built with.
 */
package com.quavimex.epgletv.activity;

import com.fenvonix.config.EventListener;
import com.fenvonix.model.MediaEvent;

/**
 * The personal song book's listener.
 */
class PersonalBookCallback implements EventListener {

	final ActivityPersonalMusicBook activity;

	PersonalBookCallback(ActivityPersonalMusicBook activity) {
		this.activity = activity;
	}

	@Override
	public void onEvent(MediaEvent e) {
		activity.dispatchMessage(e);
	}
}
