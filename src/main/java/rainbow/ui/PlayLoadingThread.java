package rainbow.ui;

import rainbow.config.AppConfig;

/**
 * Prepares the helper when needed; loadingScheduled stays set when uiHelper is null.
 */
class PlayLoadingThread extends Thread {
	final ViewPlayLoading loadingView;

	PlayLoadingThread(ViewPlayLoading loadingView) {
		this.loadingView = loadingView;
	}

	@Override
	public void run() {
		if (AppConfig.uiHelper != null) {
			if (!AppConfig.uiHelper.isPrepared()) {
				AppConfig.uiHelper.playPrevious();
			}
			loadingView.loadingScheduled = false;
		}
	}
}
