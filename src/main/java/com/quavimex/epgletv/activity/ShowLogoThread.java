package com.quavimex.epgletv.activity;

/**
 * Posted with a delay by release(); calling release again rechecks the elapsed time.
 */
class ShowLogoThread extends Thread {

	final MainActivity activity;
	ShowLogoThread(MainActivity activity) {
		this.activity = activity;
	}
	@Override
	public void run(){
		activity.release();
	}
}
