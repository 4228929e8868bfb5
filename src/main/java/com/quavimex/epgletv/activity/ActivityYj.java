package com.quavimex.epgletv.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.quavimex.epg.fragment.PanelFragment;
import com.quavimex.epg.model.Request;
import com.quavimex.epg.util.BitmapUtil;
import com.quavimex.epg.values.ValueGlobals;

public class ActivityYj extends BaseActivity {

	ImageView backView;
	ImageView pictureView;
	PanelFragment panel;

	/**
	 * Only requestState values -5 to -1 route the request; any other state, or a request that
	 * interceptRequest claims, is dropped here.
	 */
	void dispatchRequest(Request request) {
		if (interceptRequest(request))
			return;
		switch (requestState) {
		case -5:
			sendRequest(14, request);
			break;
		case -4:
			processRequest(request);
			break;
		case -3:
			sendRequest(18, request);
			break;
		case -2:
			queueRequest(request, 1);
			break;
		case -1:
			handleRequest(request);
			break;
		default:
			break;
		}

	}

	void addFragment(Fragment fragment) {
		showFragment(fragment, R.id.linear_activity_yj);
	}

	@Override
	void initViews() {
		super.initViews();
		this.backView=(ImageView)findViewById(R.id.iv_activity_back);
		pictureView=(ImageView)findViewById(R.id.iv_yjhdy);
		showPanel();
		this.backView.setOnClickListener(this);
	}

	/**
	 * The picture is decoded again on every onStart, not kept between visits.
	 */
	void refreshPicture() {
		super.refreshViews();
		pictureView.setImageBitmap(BitmapUtil.decodeBitmap(this.appContext,R.drawable.pic_yjhdy,this.imageOptions));
	}

	/**
	 * A new panel replaces the old one when there is none or the old one is no longer showing.
	 */
	void ensurePanel(){
		if(panel==null||!panel.isShowing()){
			panel=new PanelFragment();
			addFragment(panel);
		}
	}

	public void showPanel() {
		setupContainer(R.id.linear_activity_yj);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
	     case R.id.iv_activity_back:
		      // The on-screen back icon returns result 6 and the hardware back key returns 7, so
		      // the caller can tell them apart.
		      setResult(6);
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
		return isConsume;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Clearing the flag means the next onStart installs a fresh ActivityWatcher in
		// ValueGlobals.
		watcherRegistered = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Focus goes to the back icon on every resume.
		this.backView.requestFocus();
	}

	@Override
	protected void onStart() {
		super.onStart();
		this.refreshPicture();
		this.ensurePanel();
		if (!watcherRegistered) {
			ValueGlobals.watcher = new ActivityWatcher(this);
			watcherRegistered = true;
		}
	}
}
