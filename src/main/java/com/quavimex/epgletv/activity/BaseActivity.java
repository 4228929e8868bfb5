package com.quavimex.epgletv.activity;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;

import java.util.Hashtable;
import java.util.Set;

import rainbow.player.MediaControl;
import rainbow.player.PlaybackCallback;
import rainbow.config.AppConfig;
import rainbow.receiver.ConnectivityReceiver;

/**
 * notifyProgress records the latest state for each type in pendingMessages, and subclasses read it
 * in notifyState.
 */
public class BaseActivity extends com.ui.BaseActivity implements
		PlaybackCallback, MediaControl {

	protected Hashtable<Integer, Integer> pendingMessages = new Hashtable<Integer, Integer>();
	boolean receiverRegistered = false;
	ConnectivityReceiver connectionReceiver;

	/**
	 * Action 1 stores the state, overwriting any earlier one for that type. Action 2 clears the
	 * page state of every recorded type and nulls the table, after which stores are dropped and
	 * hasPendingMessage returns false.
	 */
	private synchronized void cacheMessage(int type, int message, int action) {

		switch (action) {
		case 1:
			if (pendingMessages != null) {
				pendingMessages.put(type, message);
			}
			break;
		case 2:

			if (pendingMessages != null) {

				for (Integer key : (Set<Integer>) pendingMessages.keySet()) {
					int pageId = key.intValue();
					AppConfig.clearPageState(pageId);
				}
				pendingMessages.clear();
				pendingMessages = null;
			}
			break;
		}

	}

	@Override
	public void notifyProgress(int type, int para) {
		cacheMessage(type, para, 1);
	}

	@Override
	public void notifyState(int message) {
	}

	public boolean hasPendingMessage(int type) {

		return this.visible && pendingMessages != null
				&& pendingMessages.containsKey(type);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created once per instance. receiverRegistered keeps the registerReceiver and
		// unregisterReceiver calls in onStart and onStop paired.
		connectionReceiver = new ConnectivityReceiver(this, this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		cacheMessage(0, 0, 2);

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Points at whichever activity started most recently.
		AppConfig.client = this;
		if (!this.receiverRegistered) {
			this.receiverRegistered = true;
			IntentFilter cnxFilter = new IntentFilter(
					"android.net.conn.CONNECTIVITY_CHANGE");
			registerReceiver(this.connectionReceiver, cnxFilter);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (this.receiverRegistered) {
			this.receiverRegistered = false;
			unregisterReceiver(this.connectionReceiver);
		}
	}
}
