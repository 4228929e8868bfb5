package com.quavimex.epgletv.activity;

import android.os.SystemClock;

import com.fenvonix.config.EventListener;
import com.fenvonix.model.MediaEvent;

/**
 * The welcome screen's listener: the update download's size, progress and failure.
 */
class WelcomeCallback implements EventListener {

	final ActivityWelcome activity;

	WelcomeCallback(ActivityWelcome activity) {
		this.activity = activity;
	}

	@Override
	public void onEvent(MediaEvent e) {
		switch (e.getType()) {
		case MediaEvent.DOWNLOAD_SIZE:
			activity.totalBytes = e.getSize();
			break;
		case MediaEvent.DOWNLOAD_PROGRESS:
			if (activity.totalBytes == 0) {
				break;
			}
			switch (e.getIndex()) {
			case 1:
				activity.part1Bytes = e.getSize();
				break;
			case 2:
				activity.part2Bytes = e.getSize();
				break;
			case 3:
				activity.part3Bytes = e.getSize();
				break;
			default:
				activity.part4Bytes = e.getSize();
				break;
			}
			activity.checkDownloadDone();
			// The bar is redrawn at most every 200 ms, and always at the end.
			long now = SystemClock.uptimeMillis();
			if (!activity.installStarted && now - activity.lastUpdateTime >= 200) {
				activity.lastUpdateTime = now;
				activity.refreshProgress();
			}
			break;
		case MediaEvent.DOWNLOAD_FAILED:
			// State 4: the server could not be reached; any other: the file could not be written.
			activity.showMessageDialog(e.getIndex() == 4 ? R.string.fenvonix_net_error
					: R.string.fenvonix_file_error);
			break;
		default:
			break;
		}
	}
}
