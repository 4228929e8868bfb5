/*
 * Runnable that hides the soft keyboard of one view through its activity; BaseActivity posts it to
 * its handler instead of starting it.
 */
package com.ui;

import android.view.View;

class HideInputThread extends Thread {
	final BaseActivity activity;
	View view;
	
	public HideInputThread(BaseActivity activity,View view) {
		super();
		this.activity = activity;
		this.view = view;
	}

	@Override
	public void run() {
		activity.hideInputMethod(view);
	}
}
