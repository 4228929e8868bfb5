package com.quavimex.epgletv.activity;

/**
 * Posted with a delay by showLogo(); calling showLogo again rechecks the elapsed time.
 */
class ShowLogoThread extends Thread {

	final MainActivity activity;
	ShowLogoThread(MainActivity activity) {
		this.activity = activity;
	}
	@Override
	public void run(){
		activity.showLogo();
	}
}
