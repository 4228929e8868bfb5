package com.quavimex.epgletv.activity;

import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.Toast;

import com.beans.BeanImageBase;
import com.fenvonix.model.DataRecord;
import com.fenvonix.model.MediaEvent;
import com.util.BitmapOptionsUtil;
import com.util.StringUtil;
import com.util.ToastUtil;
import com.velrelor.ImageExecutor;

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
	/** Set while this screen's fenvonix event listener is installed (AppConfig.callback). */
	boolean listenerRegistered = false;

	/** Puts the fragment into the container, replacing what is there. */
	public void replaceFragment(Fragment fragment, int containerId) {
		getSupportFragmentManager().beginTransaction().replace(containerId, fragment).commit();
	}

	public Bitmap decodeBitmap(int resId) {
		return BitmapFactory.decodeResource(getResources(), resId,
				BitmapOptionsUtil.getSampledOptions(1));
	}

	/**
	 * Handles the events every fenvonix screen treats alike and returns true for those: a failed
	 * request is shown as a message.
	 */
	boolean handleCommonEvent(MediaEvent event) {
		if (event.getType() == MediaEvent.ERROR) {
			ToastUtil.showToast(this, event.getMessage());
			return true;
		}
		return false;
	}

	/** replaceFragment with the forward transition (the next page slides in from the right). */
	public void replaceFragmentForward(Fragment fragment, int containerId) {
		getSupportFragmentManager().beginTransaction()
				.setCustomAnimations(R.anim.right_enter, R.anim.left_out)
				.replace(containerId, fragment).commit();
	}

	public void addFragmentToContainer(Fragment fragment, int containerId) {
		getSupportFragmentManager().beginTransaction().add(containerId, fragment).commit();
	}

	/** Takes a shown fragment away; a dialog fragment closes its dialog. */
	public void removeFragment(Fragment fragment) {
		if (fragment instanceof DialogFragment) {
			((DialogFragment) fragment).dismiss();
		} else {
			getSupportFragmentManager().beginTransaction().remove(fragment).commit();
		}
	}

	/** A short prompt: up to 2 s is the short toast, longer the long one. */
	public void showMessage(String text, int millis) {
		Toast.makeText(this, text, millis > 2000 ? Toast.LENGTH_LONG
				: Toast.LENGTH_SHORT).show();
	}

	/** Shows the record's image and tells its message. */
	public void loadImage(ImageView view, DataRecord record) {
		loadImageUrl(view, record.getImageUrl());
		view.setContentDescription(record.getMessage());
		if (!StringUtil.isEmpty(record.getMessage())) {
			ToastUtil.showToast(this, record.getMessage());
		}
	}

	/** The drawable at once, replaced by the image at url once it has loaded. */
	public void loadImageWithDefault(ImageView view, String url, int defaultResId) {
		onViewEvent(view, defaultResId);
		loadImageUrl(view, url);
	}

	/**
	 * Runs the task off the main thread, on the pool the key names: image work
	 * (BeanImageBase) shares the image pool, anything else runs on the third.
	 */
	public void executeTask(Runnable task, String poolKey) {
		if (BeanImageBase.class.getName().equals(poolKey)) {
			ImageExecutor.executeMain(task);
		} else {
			ImageExecutor.executeThird(task);
		}
	}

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
