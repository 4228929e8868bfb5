package com.quavimex.epgletv.activity;

import android.os.Message;

import com.listener.LoadResultListener;
import com.util.ToastUtil;

/**
 * The home page's handler: LoadTask's result (1002 registered, 1003 not) and, as its base does,
 * every other message to the activity's onMessage.
 */
class MessageHandler extends com.ui.MessageHandler {

	final ActivityHomePage activity;

	MessageHandler(ActivityHomePage activity, LoadResultListener callback) {
		super(callback);
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1002:
			// Registered: ask again for the pages that have not arrived.
			activity.loadCategories();
			break;
		case 1003:
			// Not registered: say so, and try the pages again after the idle time.
			ToastUtil.showToast(activity, activity.getString(R.string.fenvonix_net_error));
			sendEmptyMessageDelayed(1002, activity.idleTimeout);
			break;
		default:
			super.handleMessage(msg);
			break;
		}
	}
}
