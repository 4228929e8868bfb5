package com.quavimex.epgletv.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.util.NetworkUtil;

/**
 * The home page's network watch: when the network comes back, the category pages not yet received
 * are asked for again.
 */
class ConnectivityReceiver extends BroadcastReceiver {

	final ActivityHomePage activity;

	ConnectivityReceiver(ActivityHomePage activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!isInitialStickyBroadcast() && NetworkUtil.isNetworkAvailable(context)) {
			activity.loadCategories();
		}
	}
}
