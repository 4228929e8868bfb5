package rainbow.ui;

import rainbow.config.AppConfig;

/**
 * Prepares the player when needed; loadingScheduled stays set when player is null.
 */
class PlayLoadingThread extends Thread {
	final ViewPlayLoading loadingView;

	PlayLoadingThread(ViewPlayLoading loadingView) {
		this.loadingView = loadingView;
	}

	@Override
	public void run() {
		if (AppConfig.player != null) {
			if (!AppConfig.player.isPrepared()) {
				AppConfig.player.playPrevious();
			}
			loadingView.loadingScheduled = false;
		}
	}
}
