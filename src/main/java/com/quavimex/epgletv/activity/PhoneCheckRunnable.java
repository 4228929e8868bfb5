package com.quavimex.epgletv.activity;

import com.fenvonix.task.SearchTask;

import org.json.JSONObject;

/**
 * Submits the number typed to the page's request (type 1, a phone number); the server's
 * acceptance shows the result, anything else its message.
 */
public class PhoneCheckRunnable implements Runnable {

	ActivityPhone activity;

	public PhoneCheckRunnable(ActivityPhone activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		JSONObject reply = SearchTask.submit(activity.beanList.get(4), activity.phoneNumber, 1);
		if (reply != null && "200".equals(reply.optString("code"))) {
			activity.handler.sendEmptyMessage(PhoneHandler.CHECKED);
		} else {
			activity.handler.obtainMessage(PhoneHandler.FAILED, reply != null ? reply.optString("msg")
					: activity.getString(R.string.fenvonix_net_error)).sendToTarget();
		}
	}
}
