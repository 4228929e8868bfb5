package com.quavimex.epgletv.activity;

import com.fenvonix.config.EventListener;
import com.fenvonix.model.MediaEvent;

/**
 * The listener of the Ych screen and of the Kjgn screen.
 */
class ActivityCallback implements EventListener {

	ActivityYch ych = null;
	ActivityKjgn kjgn = null;

	ActivityCallback(ActivityYch activity) {
		this.ych = activity;
	}

	ActivityCallback(ActivityKjgn activity) {
		this.kjgn = activity;
	}

	@Override
	public void onEvent(MediaEvent e) {
		if (ych != null) {
			ych.handleMessage(e);
		} else {
			kjgn.dispatchEvent(e);
		}
	}
}
