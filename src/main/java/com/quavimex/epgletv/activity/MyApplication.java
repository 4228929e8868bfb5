package com.quavimex.epgletv.activity;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import com.listener.LoadResultListener;

import rainbow.player.PlaybackCallback;
import rainbow.config.AppConfig;
import rainbow.task.LogUploadTask;
import rainbow.task.StartupLoaderThread;

public class MyApplication extends Application {

	public static Context appContext;

	/**
	 * Posts the startup loader at most once: isFirstRun is set before posting, so later calls skip
	 * it. It needs isRefreshing and isOnline to be true, and MainActivity.showLogo sets isOnline.
	 */
	public synchronized void postReadyTask(com.ui.BaseActivity activity,
			PlaybackCallback client) {

		if (AppConfig.isRefreshing&&AppConfig.isOnline&&!AppConfig.isFirstRun) {
			AppConfig.isFirstRun =true;
			AppConfig.handler.post(new StartupLoaderThread(activity,client));
		}

	}

	/**
	 * Replaces AppConfig.handler with a handler bound to this listener, and each call starts
	 * another LogUploadTask.
	 */
	public void initApp(LoadResultListener activity) {

		AppConfig.handler = new AppHandler(this,activity);
		AppConfig.brandName = getResources().getString(R.string.brand);
		AppConfig.hosts = getResources().getStringArray(R.array.brand_array);
		AppConfig.serverLookupUrl = getResources().getString(R.string.server_url);
		AppConfig.hasTouchscreen = getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN);

		LogUploadTask uploadTask = new LogUploadTask();
		uploadTask.start();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		appContext = getApplicationContext();
	}

}
