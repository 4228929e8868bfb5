package com.braroto;

import android.content.Context;

/**
 * STAND-IN, not the real thing: a plain placeholder for the cloud-video SDK's entry class, which
 * is an outside library not in this project. It only keeps what the app hands it, so the
 * player's cloud set-up (ActivityPlay, when com.fenvonix.config.AppConfig.cloudPlayback is set)
 * runs. Cloud ids are resolved by com.fenvonix.net.Requester.resolvePlayUrl against the content
 * stand-in.
 */
public class a {

	static Context context;
	static String appKey;
	static String appSecret;

	/** The SDK's set-up: the application context and the app's key and secret. */
	public static void a(Context ctx, String key, String secret) {
		context = ctx;
		appKey = key;
		appSecret = secret;
	}
}
