package com.quavimex.epgletv.activity;

import android.os.Handler;
import android.os.Message;

import com.util.ToastUtil;

/**
 * ActivityPhone's main-thread end of its background work: build the page (arg1 1 = with the
 * button images), show the accepted number, or tell a failure (obj, the message).
 */
public class PhoneHandler extends Handler {

	static final int POPULATE = 1;
	static final int CHECKED = 2;
	static final int FAILED = 3;

	ActivityPhone activity;

	public PhoneHandler(ActivityPhone activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case POPULATE:
			activity.populateViews(msg.arg1 == 1);
			break;
		case CHECKED:
			activity.showResult(activity.phoneNumber);
			break;
		case FAILED:
			ToastUtil.showToast(activity, (String) msg.obj);
			break;
		}
	}
}
