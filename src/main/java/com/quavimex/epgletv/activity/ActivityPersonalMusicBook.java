/*
 * Shows a personal music book screen whose one content area, R.id.linear_content_srgb, holds a
 * SrgbFragment, plus a back button that switches between normal and focus bitmaps. onStart decodes
 * the bitmaps and installs a PersonalBookCallback as AppConfig.callback. Events then reach
 * dispatchMessage, which drops them while stopped, lets handleCommonEvent take shared ones and
 * passes the rest to handleMessage. handleMessage routes by mode: negative values feed the base
 * class's list, search, category and recommend views, and mode 0 feeds the fragment, filtered by
 * event type, its keys and its listMode.
 */
package com.quavimex.epgletv.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.fenvonix.config.AppConfig;
import com.fenvonix.fragment.SrgbFragment;
import com.fenvonix.model.DataRecord;
import com.fenvonix.model.DataSet;
import com.fenvonix.model.MediaEvent;

import java.util.HashMap;

public class ActivityPersonalMusicBook extends CategoryActivity {

	SrgbFragment srgbFragment = null;

	ImageView backButton;
	ImageView personalBookButton;
	Bitmap backNormalBitmap;
	Bitmap backFocusBitmap;

	@Override
	void initViews() {
		backButton = (ImageView) findViewById(R.id.iv_back);
		personalBookButton = (ImageView) findViewById(R.id.iv_personal_book);
		backButton.setOnFocusChangeListener(this);
		backButton.setOnClickListener(this);
		super.initViews();
		
		// This only prepares the container; ensureSrgbFragment attaches the fragment later, in
		// onResume.
		showSrgbContent();
	}

	void attachFragment(Fragment f) {
		super.replaceFragment(f, R.id.linear_content_srgb);
	}

	/**
	 * A fresh fragment replaces the container whenever none exists or the old one is not showing.
	 */
	public void ensureSrgbFragment() {
		if (srgbFragment == null || !srgbFragment.isShowing()) {
			srgbFragment = new SrgbFragment();
			attachFragment(srgbFragment);
		}
	}

	void loadBitmaps() {
		super.loadCommonBitmaps();
		backNormalBitmap = decodeBitmap(R.drawable.pic_back);
		backFocusBitmap = decodeBitmap(R.drawable.pic_back_focus);
		backButton.setImageBitmap(backNormalBitmap);
		// The page heading image pic_srgb is applied through the base class's onViewEvent.
		onViewEvent(personalBookButton, R.drawable.pic_srgb);
	}

	public void showSrgbContent() {
		initContainer(R.id.linear_content_srgb);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			// Unlike the MV screen, no result code is set before finishing.
			finish();
			overridePendingTransition(R.anim.right_enter, R.anim.left_out);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_music);
		initViews();
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			switch (v.getId()) {
			case R.id.iv_back:
				backButton.setImageBitmap(backFocusBitmap);
				break;
			}
		} else {
			switch (v.getId()) {
			case R.id.iv_back:
				backButton.setImageBitmap(backNormalBitmap);
				break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			overridePendingTransition(R.anim.right_enter, R.anim.left_out);
			result =  true;
		break;
		}
		return result;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onScrollDown(int val) {
		// Scrolling down is forwarded only in listMode 2.
		if(srgbFragment !=null && srgbFragment.isShowing()) {
			if(srgbFragment.listMode == 2) {
				srgbFragment.scroll(val);
			}
		}	
	}

	@Override
	public void onScrollUp(int val) {
		// Scrolling up is forwarded in listModes 1 and 3, the same modes that accept LIST_PAGE
		// events.
		if(srgbFragment !=null && srgbFragment.isShowing()) {
			if(srgbFragment.listMode == 1 || srgbFragment.listMode ==3) {
				srgbFragment.scroll(val);
			}
		}
	}
	
	void handleMessage(MediaEvent me) {
		// PAGE events fill the map and RECORD events fill mr and mc; types 10 and 21 read their
		// items straight from the event.
		DataSet mc = null;
		DataRecord mr = null;
		HashMap<Integer, DataRecord> mrHashMap = null;
		if (me.getType() == MediaEvent.PAGE) {
			mrHashMap = me.getRecordMap();
		} else if (me.getType() == MediaEvent.RECORD) {
			mr = me.getRecord();
			mc = me.getDataSet();
		}
		switch (mode) {
		case -6:
			dispatchToList(15, me);
			break;
		case -5:
			dispatchToList(14, me);
			break;
		case -4:
			dispatchToSearch(me);
			break;
		case -3:
			dispatchToList(18, me);
			break;
		case -2:
			dispatchToCategory(me, 1);
			break;
		case -1:
			dispatchToRecommend(me);
			break;
		case 0:

			
			// All mode 0 events are dropped until the fragment exists and is ready.
			if (srgbFragment != null && srgbFragment.ready) {
				if (me.getType() == MediaEvent.PAGE) {
					if (me.getKey().equals(srgbFragment.recordKey)) {
						srgbFragment.setRecords(mrHashMap);
					}
				} else if (me.getType() == MediaEvent.RECORD) {
					// If a RECORD event carries both, the record wins over the data set.
					if (mr != null) {
						srgbFragment.setRecord(mr);
					} else if (mc != null) {
						srgbFragment.setDataSet(mc);
					}
				} else if (me.getType() == 10) {
					// Type 10 replaces the whole value, but only in listMode 4 and only when the
					// key matches dataKey.
					if (me.getKey().equals(srgbFragment.dataKey)
							&& srgbFragment.listMode == 4) {
						srgbFragment.setValue(me.getItems());
					}
				} else if (me.getType() == 21) {
					if (srgbFragment.listMode == 2
							&& me.getKey().equals(srgbFragment.dataKey)) {
						// An index of null or -1 means the whole list, so type 21 replaces all
						// items; for example, index 3 updates only position 3 through setValueAt.
						if (me.getIndex() != null && me.getIndex() != -1) {
							srgbFragment.setValueAt(me.getItems(), me.getIndex());
						} else {
							srgbFragment.setValue(me.getItems());
						}
					}

				} else if (me.getType() == MediaEvent.LIST_PAGE) {

					if ((srgbFragment.listMode == 1 || srgbFragment.listMode == 3)
							&& srgbFragment.dataKey.equals(me.getKey())) {
						// With an index, LIST_PAGE updates that position; without one, its items
						// are appended to what listModes 1 and 3 already hold.
						if (me.getIndex() != null && me.getIndex() != -1) {
							srgbFragment.setValueAt(me.getItems(), me.getIndex());
						} else {
							srgbFragment.addValue(me.getItems());
						}
					}

				}
			}
			break;
		}
	}
	
	void dispatchMessage(MediaEvent me) {
		if (listenerRegistered) {
			if (!handleCommonEvent(me)) {
				handleMessage(me);
			}	
		}	
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!restarted) {
			// When restarted is set, the existing fragment is kept; otherwise it is created if
			// missing or not showing.
			ensureSrgbFragment();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		loadBitmaps();
		// Installs this page as the media listener once per start. onStop clears
		// listenerRegistered so the next start reinstalls it.
		if (!listenerRegistered) {
			AppConfig.callback = new PersonalBookCallback(this);
			listenerRegistered = true;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// While stopped, dispatchMessage drops every event until onStart installs a new callback.
		listenerRegistered = false;
	}
}
