/*
 * Shows a category screen with a picture and a PanelFragment, and hands page results to that
 * panel. onCreate sets the layout and calls initViews, which binds the back icon and picture and
 * prepares the container. onStart then draws the picture, adds a panel when none is showing, and
 * installs an ActivityWatcher as AppConfig.callback once per pause cycle. dispatchRequest sends
 * incoming MediaEvents to inherited handlers according to mode. Both ways out set result 7 and
 * play the same slide animation.
 */
package com.quavimex.epgletv.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.quavimex.epg.fragment.PanelFragment;
import com.fenvonix.model.MediaEvent;
import com.fenvonix.config.AppConfig;

public class ActivityYj extends CategoryActivity {

	ImageView backView;
	ImageView pictureView;
	PanelFragment panel;

	/**
	 * Mode 0 (the panel's page) and -5 to -1 route the request; any other state, or a request
	 * that handleCommonEvent claims, is dropped here.
	 */
	void dispatchRequest(MediaEvent request) {
		if (handleCommonEvent(request))
			return;
		switch (mode) {
		case -5:
			dispatchToList(14, request);
			break;
		case -4:
			dispatchToSearch(request);
			break;
		case -3:
			dispatchToList(18, request);
			break;
		case -2:
			dispatchToCategory(request, 1);
			break;
		case -1:
			dispatchToRecommend(request);
			break;
		case 0:
			// Records are applied only when the panel exists, is ready, and the event is a PAGE
			// whose key equals the panel's recordKey; an event with any other key is ignored.
			if (panel != null && panel.ready && request.getType() == MediaEvent.PAGE
					&& request.getKey().equals(panel.recordKey)) {
				panel.setRecords(request.getRecordMap());
			}
			break;
		default:
			break;
		}

	}

	void addFragment(Fragment fragment) {
		// Every fragment goes into the same container, replacing whatever it held before.
		replaceFragment(fragment, R.id.linear_activity_yj);
	}

	@Override
	void initViews() {
		super.initViews();
		this.backView=(ImageView)findViewById(R.id.iv_activity_back);
		pictureView=(ImageView)findViewById(R.id.iv_yjhdy);
		showPanel();
		this.backView.setOnClickListener(this);
	}

	void refreshPicture() {
		super.loadCommonBitmaps();
		pictureView.setImageBitmap(decodeBitmap(R.drawable.pic_yjhdy));
	}

	void ensurePanel(){
		// A new panel is made only when none exists or the last one is not showing, so repeated
		// onStart calls don't stack panels.
		if(panel==null||!panel.isShowing()){
			panel=new PanelFragment();
			addFragment(panel);
		}
	}

	public void showPanel() {
		// The panel itself is not added here; onStart adds it through ensurePanel.
		initContainer(R.id.linear_activity_yj);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
	     case R.id.iv_activity_back:
		      // The on-screen back icon returns result 7, as the hardware back key does: the YJ
		      // category's number.
		      setResult(7);
		      finish();
		      overridePendingTransition(R.anim.right_enter, R.anim.left_out);
	    	 break;
	     default:
	    	 break;
	    }      
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yj);
		initViews();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isConsume=false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			setResult(7);
			finish();
			 overridePendingTransition(R.anim.right_enter, R.anim.left_out);
			 isConsume=true;
			break;
		default:
			break;
		}
		// Only the back key is consumed; every other key returns false without calling super.
		return isConsume;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Clearing the flag means the next onStart installs a fresh ActivityWatcher in
		// AppConfig.callback.
		listenerRegistered = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Focus goes to the back icon on each resume, so key navigation starts from it.
		this.backView.requestFocus();
	}

	@Override
	protected void onStart() {
		super.onStart();
		this.refreshPicture();
		this.ensurePanel();
		if (!listenerRegistered) {
			AppConfig.callback = new ActivityWatcher(this);
			listenerRegistered = true;
		}
	}
}
