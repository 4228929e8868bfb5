/*
 * Passes each player event, unchanged, to ActivityPlay.handleEvent; it keeps only the activity
 * given at construction and does no filtering.
 */
package com.quavimex.epgletv.activity;

import com.fenvonix.config.EventListener;
import com.fenvonix.model.MediaEvent;

/**
 * The player's listener: every event goes to ActivityPlay.handleEvent.
 */
public class PlayerCallback implements EventListener {

	ActivityPlay activity;

	public PlayerCallback(ActivityPlay activity) {
		this.activity = activity;
	}

	@Override
	public void onEvent(MediaEvent event) {
		activity.handleEvent(event);
	}
}
