/*
 * Removes ActivityPlay's control panel only if it exists and is visible, but always clears
 * controlShown, so the flag resets even when the panel was already gone.
 */
package com.quavimex.epgletv.activity;

/**
 * Takes ActivityPlay's control panel away.
 */
public class HideControlTask extends Thread {

	ActivityPlay activity;

	public HideControlTask(ActivityPlay activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.controlFragment != null && activity.controlFragment.isVisible()) {
			activity.removeFragment(activity.controlFragment);
		}
		activity.controlShown = false;
	}
}
