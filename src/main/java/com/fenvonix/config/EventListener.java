package com.fenvonix.config;

import com.fenvonix.model.MediaEvent;

/**
 * The screen in front receives every Requester reply through this, on the main thread.
 */
public interface EventListener {
	void onEvent(MediaEvent event);
}
