/*
 * Runs one image load, the task ImageExecutor.loadImage queues: loadBitmap reads the bean's local
 * file or downloads it, and a result of 6 posts an image message to the handler. Any other result
 * increments the URL's count in AppConfig and, if the network is unavailable, dispatches a new
 * task for the same bean through AppConfig.dispatchTask. Both paths remove the URL's loadingUrls
 * mark so it can be requested again; a bean with an empty URL does nothing.
 */
package com.velrelor;

import android.os.Handler;

import com.beans.BeanImageBase;
import com.config.AppConfig;
import com.listener.BitmapListener;
import com.ui.BaseActivity;
import com.util.MessageUtil;
import com.util.NetworkUtil;
import com.util.StringUtil;

// load bitmap
public class BitmapLoadTask extends ImageDownloader {
	BitmapListener bitmapListener;
	BeanImageBase bean;
	BaseActivity activity;
	int attempts = 0;
	int maxAttempts = 3;
	Handler handler;

	public BitmapLoadTask(final BaseActivity activity, BeanImageBase bean,
            Handler handler, BitmapListener bitmapListener) {
		this.bitmapListener = bitmapListener;
		this.activity = activity;
		this.bean = bean;
		this.handler = handler;
	}

    void removeLoadingMark() {
        if (AppConfig.loadingUrls.containsKey(bean.getImgUrl())) {
            AppConfig.loadingUrls.remove(bean.getImgUrl());
        }
    }

	@Override
	public void run() {
		super.run();

		if (!StringUtil.isEmpty(bean.getImgUrl())) {
			int result = loadBitmap(activity, bean, bitmapListener);

			if (result == 6) {
                MessageUtil.sendImageMessage(handler, bean);
                removeLoadingMark();
			} else {
                AppConfig.incrementCount(bean.getImgUrl());
                removeLoadingMark();
                if (!NetworkUtil.isNetworkAvailable(activity)) {
                    AppConfig.dispatchTask(
                            activity,
                            new BitmapLoadTask(activity, bean, handler, bitmapListener),
                            1);
                }
            }
		}
	}
}
