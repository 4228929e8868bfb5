package com.quavimex.epgletv.activity;

import android.os.Handler;
import android.os.Message;

import com.fenvonix.model.UpdateInfo;
import com.fenvonix.net.Requester;

/**
 * The outcome of the welcome screen's version check (Requester.start): home, the update offer, or
 * the network error.
 */
class WelcomeHandler extends Handler {

	final ActivityWelcome activity;

	WelcomeHandler(ActivityWelcome activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case Requester.START_HOME:
			activity.openHomePage(msg.arg1);
			break;
		case Requester.START_UPDATE:
			activity.updateInfo = (UpdateInfo) msg.obj;
			activity.showMessageDialog(R.string.fenvonix_update);
			break;
		case Requester.START_FAILED:
			activity.showMessageDialog(R.string.fenvonix_net_error);
			break;
		default:
			break;
		}
	}
}
