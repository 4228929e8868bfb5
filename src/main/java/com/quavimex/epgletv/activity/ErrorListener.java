package com.quavimex.epgletv.activity;

import com.fenvonix.config.EventListener;
import com.fenvonix.model.MediaEvent;

/**
 * The error page's listener: every event goes to ActivityError.handleResult.
 */
public class ErrorListener implements EventListener {

	ActivityError activity;

	public ErrorListener(ActivityError activity) {
		this.activity = activity;
	}

	@Override
	public void onEvent(MediaEvent event) {
		activity.handleResult(event);
	}
}
