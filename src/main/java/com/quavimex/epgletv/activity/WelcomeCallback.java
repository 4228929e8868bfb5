package com.quavimex.epgletv.activity;

import android.os.SystemClock;

import com.fenvonix.config.EventListener;
import com.fenvonix.model.MediaEvent;

/**
 * The welcome screen's listener: the update download's size, progress and failure.
 */
class WelcomeCallback implements EventListener {

	final ActivityWelcome a;

	WelcomeCallback(ActivityWelcome a) {
		this.a = a;
	}

	@Override
	public void onEvent(MediaEvent e) {
		switch (e.getType()) {
		case MediaEvent.DOWNLOAD_SIZE:
			a.totalBytes = e.getSize();
			break;
		case MediaEvent.DOWNLOAD_PROGRESS:
			if (a.totalBytes == 0) {
				break;
			}
			switch (e.getIndex()) {
			case 1:
				a.part1Bytes = e.getSize();
				break;
			case 2:
				a.part2Bytes = e.getSize();
				break;
			case 3:
				a.part3Bytes = e.getSize();
				break;
			default:
				a.part4Bytes = e.getSize();
				break;
			}
			a.checkDownloadDone();
			// The bar is redrawn at most every 200 ms, and always at the end.
			long now = SystemClock.uptimeMillis();
			if (!a.installStarted && now - a.lastUpdateTime >= 200) {
				a.lastUpdateTime = now;
				a.refreshProgress();
			}
			break;
		case MediaEvent.DOWNLOAD_FAILED:
			// State 4: the server could not be reached; any other: the file could not be written.
			a.showMessageDialog(e.getIndex() == 4 ? R.string.fenvonix_net_error
					: R.string.fenvonix_file_error);
			break;
		default:
			break;
		}
	}
}
