package com.quavimex.epgletv.activity;

import com.beans.BeanView;
import com.fenvonix.request.PageCallback;

import java.util.ArrayList;

/**
 * The phone page's description has arrived: keep it and load it; or tell that it did not come.
 */
public class PhoneCallback implements PageCallback {

	ActivityPhone context;
	ActivityPhone owner;

	public PhoneCallback(ActivityPhone context, ActivityPhone owner) {
		this.context = context;
		this.owner = owner;
	}

	@Override
	public void onPageLoaded(ArrayList<BeanView> views) {
		if (views == null) {
			owner.handler.obtainMessage(PhoneHandler.FAILED,
					context.getString(R.string.fenvonix_net_error)).sendToTarget();
			return;
		}
		owner.beanList = views;
		owner.startLoad();
	}
}
