package com.quavimex.epgletv.activity;

import com.fenvonix.util.UrlResolver;
import com.velrelor.ImageDownloader;

/**
 * Checks that the two buttons' images can be had, then has the page built, with them when they
 * can.
 */
public class PhoneLoadRunnable implements Runnable {

	ActivityPhone activity;

	public PhoneLoadRunnable(ActivityPhone activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		boolean loaded = activity.beanList.size() >= 5;
		ImageDownloader downloader = new ImageDownloader();
		for (int i = 2; loaded && i <= 3; i++) {
			loaded = downloader.isUrlReachable(UrlResolver.resolve(activity.beanList.get(i).getImgUrl()));
		}
		activity.handler.obtainMessage(PhoneHandler.POPULATE, loaded ? 1 : 0, 0).sendToTarget();
	}
}
