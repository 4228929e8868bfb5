/*
 * Posted with a delay by MainActivity's back-key handling; running it ends the double-press exit
 * window.
 */
package com.quavimex.epgletv.activity;

class ExitResetThread extends Thread {
	final MainActivity activity;
	ExitResetThread(MainActivity activity) {
		this.activity = activity;
	}
	@Override
	public void run() {
		activity.backPressed = false;
	}
}
