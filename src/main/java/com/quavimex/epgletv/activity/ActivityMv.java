/*
 * Hosts an MV section screen with five tabs (home, new music, hot, title, all music) that all load
 * into one content container, R.id.linear_activity_mv. The integer mode field, first read from the
 * "flags" intent extra, selects the tab. updateFocusAndContent focuses that tab and, depending on
 * AppConfig.focusSelect, either loads its content at once or leaves loading to onFocusChange.
 * Media events arrive through a MvCallback that onStart installs as AppConfig.callback. They reach
 * dispatchMessage, which routes each event by mode to the fragment or list page now showing;
 * negative modes route to search, recommend, category and list views of the base class.
 */
package com.quavimex.epgletv.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenvonix.config.AppConfig;
import com.fenvonix.fragment.HomeFragment;
import com.fenvonix.fragment.MusicFragment;
import com.fenvonix.model.DataRecord;
import com.fenvonix.model.MediaEvent;
import com.fenvonix.view.ImageViewChangeLarge;

import java.util.HashMap;

public class ActivityMv extends CategoryActivity {

	HomeFragment homeFragment; // 主页fragment

	ImageView backButton;
	public ImageViewChangeLarge homeButton;
	public ImageViewChangeLarge newMusicButton;
	public ImageViewChangeLarge hotTjButton;
	public ImageViewChangeLarge mvTitleButton;
	public ImageViewChangeLarge allMusicButton;
	/**
	 * Each tab has a normal and a focused bitmap; loadBitmaps fills them and onFocusChange swaps
	 * them as focus enters or leaves a tab.
	 */
	Bitmap homeNormalBitmap;
	Bitmap homeFocusBitmap;
	Bitmap newMusicNormalBitmap;
	Bitmap newMusicFocusBitmap;
	Bitmap hotNormalBitmap;
	Bitmap hotFocusBitmap;
	Bitmap mvTitleNormalBitmap;
	Bitmap mvTitleFocusBitmap;
	Bitmap allMusicNormalBitmap;
	Bitmap allMusicFocusBitmap;

	/**
	 * The shared container that every tab's fragment or page is placed into.
	 */
	public LinearLayout contentLayout;

	MusicFragment musicFragment = null; // 新歌发布

	@Override
	void initViews() {
		// The starting tab comes from the "flags" extra, defaulting to 0 (home), and is set before
		// the base views are initialised.
		mode = getIntent().getIntExtra("flags", 0);
		super.initViews();
		backButton = (ImageView) findViewById(R.id.iv_activity_back);
		homeButton = (ImageViewChangeLarge) findViewById(R.id.iv_homepage);
		newMusicButton = (ImageViewChangeLarge) findViewById(R.id.iv_new_music);
		hotTjButton = (ImageViewChangeLarge) findViewById(R.id.iv_hot_tj);
		mvTitleButton = (ImageViewChangeLarge) findViewById(R.id.iv_mv_title);
		allMusicButton = (ImageViewChangeLarge) findViewById(R.id.iv_all_music);
		// All five tabs get the same focus-scale arguments, so they react to focus alike.
		allMusicButton.setFocusScale(21,
				5);
		newMusicButton.setFocusScale(21,
				5);
		hotTjButton.setFocusScale(21,
				5);
		mvTitleButton.setFocusScale(21,
				5);
		homeButton.setFocusScale(21,
				5);
		contentLayout = (LinearLayout) findViewById(R.id.linear_activity_mv);
		// The activity is the focus listener for every tab, and onFocusChange swaps bitmaps in
		// both selection modes.
		homeButton.setOnFocusChangeListener(this);
		newMusicButton.setOnFocusChangeListener(this);
		hotTjButton.setOnFocusChangeListener(this);
		mvTitleButton.setOnFocusChangeListener(this);
		allMusicButton.setOnFocusChangeListener(this);
		// When focusSelect is on, moving focus onto a tab already switches the content, so click
		// listeners are bound only in the other mode.
		if (!AppConfig.focusSelect) {

			homeButton.setOnClickListener(this);
			newMusicButton.setOnClickListener(this);
			hotTjButton.setOnClickListener(this);
			mvTitleButton.setOnClickListener(this);
			allMusicButton.setOnClickListener(this);
		} 
		// The back button gets its click listener whatever the selection mode.
		backButton.setOnClickListener(this);
		refreshLayout();
		// These links join the tab row to the base class's help and search buttons: right from
		// help goes to back, left from back to help, right from all music to search, and left from
		// search to all music.
		helpButton
				.setNextFocusRightId(R.id.iv_activity_back);
		searchButton.setNextFocusLeftId(R.id.iv_all_music);
		allMusicButton
				.setNextFocusRightId(R.id.iv_search);
		backButton.setNextFocusLeftId(R.id.iv_help);
	}
	
	/**
	 * Shows list page 4; dispatchMessage sends mode 2 events to list 4, matching this page.
	 */
	void showHotContent() {
		showPage(R.id.linear_activity_mv, 4);
	}
	
	/**
	 * Shows category 2; mode 3 events go to dispatchToCategory with the same 2.
	 */
	void showTitleContent() {
		showCategory(R.id.linear_activity_mv, 2);
	}

	/**
	 * Focuses the tab for mode and, in click mode, loads its content. In focus mode the focus
	 * listener loads content instead. Negative sub-page values match no case and change
	 * nothing.
	 */
	void updateFocusAndContent() {
		// Example: mode 3 focuses mvTitleButton and, in click mode, also calls showTitleContent.
		switch (mode) {
		case 0:
			homeButton.requestFocus();
			if(!AppConfig.focusSelect) {
				ensureHomeFragment();
			}
			break;
		case 1:
			newMusicButton.requestFocus();
			if(!AppConfig.focusSelect) {
				ensureMusicFragment();
			}
			break;
		case 2:
			hotTjButton.requestFocus();
			if(!AppConfig.focusSelect) {
				showHotContent();
			}
			break;
		case 3:
			mvTitleButton.requestFocus();
			if(!AppConfig.focusSelect) {
				showTitleContent();
			}
			break;
		case 4:
			allMusicButton.requestFocus();
			if(!AppConfig.focusSelect) {
				showAllMusicContent();
			}
			break;
		}
	}


	void showAllMusicContent() {
		allMusicButton.requestFocus();
		// A pending jump is used once. The flag is cleared first, so the next visit shows the
		// default list. Record wins over data, and data wins over key. An empty key shows nothing,
		// and pendingKeyword must not be null here.
		if (hasPendingSelection) {
			hasPendingSelection = false;
			if (pendingRecord != null) {
				openPage(R.id.linear_activity_mv, 5, pendingRecord);
			} else if (pendingData != null) {
				openPage(R.id.linear_activity_mv, 5, pendingData);
			} else {
				if (!pendingKeyword.equals("")) {
					openPage(R.id.linear_activity_mv, 5, pendingKeyword, pendingExtra);
				}
			}
		} else {
			// Without a pending jump, list page 5 is shown, the same list that dispatchMessage
			// feeds for mode 4.
			showPage(R.id.linear_activity_mv, 5);
		}
	}


	/**
	 * 添加吧fragment添加到activity_mv
	 * 
	 * @param f
	 */
	void attachFragment(Fragment f) {
		// Every tab fragment replaces whatever the shared container held before.
		super.replaceFragment(f, R.id.linear_activity_mv);
	}

	/**
	 * A new HomeFragment is built whenever none exists or the current one is not showing, so
	 * coming back to home creates a fresh instance.
	 */
	void ensureHomeFragment() {
		if (homeFragment == null || !homeFragment.isShowing()) {
			homeFragment = new HomeFragment();
			attachFragment(homeFragment);
		}
	}
	/**
	 * Unlike home, the music fragment is created once and reattached when it is not showing, so
	 * the same instance and its fields are reused; if it is already showing, nothing happens.
	 */
	void ensureMusicFragment() {
		if(musicFragment == null) {
			musicFragment = new MusicFragment();
			attachFragment(musicFragment);
		}else if(!musicFragment.isShowing()) {
			attachFragment(musicFragment);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_activity_back:
			// Result code 3 goes back to the caller, just as with the back key in onKeyDown.
			setResult(3);
			finish();
			overridePendingTransition(R.anim.right_enter, R.anim.left_out);
			break;
		// Tabs get click listeners only in click mode, so these cases run only then; each sets
		// mode and lets updateFocusAndContent focus the tab and load it.
		case R.id.iv_all_music:
			mode = 4;
			updateFocusAndContent();
			break;
		case R.id.iv_hot_tj:
			mode = 2;
			updateFocusAndContent();
			break;
		case R.id.iv_homepage:
			mode = 0;
			updateFocusAndContent();
			break;
		case R.id.iv_mv_title:
			mode = 3;
			updateFocusAndContent();
			break;
		case R.id.iv_new_music:
			mode = 1;
			updateFocusAndContent();
			break;
		}
	}


	/**
	 * Opens page 16 for a record with the new-music tab focused, and leaves mode as it is. While
	 * musicFragment is null or not ready, mode 1 events go to list 16.
	 */
	public void showNewMusic(DataRecord mr) {
		newMusicButton.requestFocus();
		openPage(R.id.linear_activity_mv, 16, mr);
	}

	/**
	 * Setting mode to 4 makes dispatchMessage route the replies for page 5 to list 5.
	 */
	public void showAllMusic(DataRecord mr) {
		mode = 4;
		allMusicButton.requestFocus();
		openPage(R.id.linear_activity_mv, 5, mr);
	}


	/**
	 * Runs from onStart, so bitmaps are decoded again on every start. It needs the buttons found
	 * in initViews, which onCreate runs first, and it gives each tab its normal image.
	 */
	void loadBitmaps() {
		super.loadCommonBitmaps();
		homeNormalBitmap = decodeBitmap(R.drawable.pic_acti_mv_homepage);
		homeFocusBitmap = decodeBitmap(R.drawable.pic_acti_mv_homepage_focus);
		newMusicNormalBitmap = decodeBitmap(R.drawable.pic_acti_mv_newmusic);
		newMusicFocusBitmap = decodeBitmap(R.drawable.pic_acti_mv_newmusic_focus);
		hotNormalBitmap = decodeBitmap(R.drawable.pic_acti_mv_hot);
		hotFocusBitmap = decodeBitmap(R.drawable.pic_acti_mv_hot_focus);
		mvTitleNormalBitmap = decodeBitmap(R.drawable.pic_acti_mv_title);
		mvTitleFocusBitmap = decodeBitmap(R.drawable.pic_acti_mv_title_focus);
		allMusicNormalBitmap = decodeBitmap(R.drawable.pic_acti_mv_allmusic);
		allMusicFocusBitmap = decodeBitmap(R.drawable.pic_acti_mv_allmusic_focus);
		homeButton.setImageBitmap(homeNormalBitmap);
		newMusicButton.setImageBitmap(newMusicNormalBitmap);
		hotTjButton.setImageBitmap(hotNormalBitmap);
		mvTitleButton.setImageBitmap(mvTitleNormalBitmap);
		allMusicButton.setImageBitmap(allMusicNormalBitmap);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews looks up its views.
		setContentView(R.layout.activity_mv);
		initViews();
	}

	public void refreshLayout() {
		initContainer(R.id.linear_activity_mv);
	}

	@Override
	public void dispatchKey(int keyCode) {
		// Keys are passed on only while the list fragment shows list type 15, the list that mode
		// -6 events feed; otherwise the key is dropped.
		if (listFragment != null && listFragment.isShowing() && listFragment.listType == 15) {
			listFragment.handleKey(keyCode);
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Gaining focus shows the focus bitmap. In focus mode it also sets mode and loads the tab,
		// doing the work that updateFocusAndContent does in click mode.
		if (hasFocus) {
			switch (v.getId()) {
			case R.id.iv_homepage:
				((ImageView) v).setImageBitmap(homeFocusBitmap);
				if (AppConfig.focusSelect) {
					mode = 0;
					ensureHomeFragment();
				}
				break;
			case R.id.iv_new_music:
				((ImageView) v).setImageBitmap(newMusicFocusBitmap);
				if (AppConfig.focusSelect) {
					mode = 1;
					ensureMusicFragment();
				}
				break;
			case R.id.iv_hot_tj:
				((ImageView) v).setImageBitmap(hotFocusBitmap);
				if (AppConfig.focusSelect) {
					mode = 2;
					showHotContent();
				}
				break;
			case R.id.iv_mv_title:
				((ImageView) v).setImageBitmap(mvTitleFocusBitmap);
				if (AppConfig.focusSelect) {
					mode = 3;
					showTitleContent();
				}
				break;
			case R.id.iv_all_music:
				((ImageView) v).setImageBitmap(allMusicFocusBitmap);
				if (AppConfig.focusSelect) {
					mode = 4;
					showAllMusicContent();
				}
				break;
			}
		} else {
			// Losing focus only restores the normal bitmap; the content stays until another tab
			// loads.
			switch (v.getId()) {
			case R.id.iv_homepage:
				((ImageView) v).setImageBitmap(homeNormalBitmap);
				break;
			case R.id.iv_new_music:
				((ImageView) v).setImageBitmap(newMusicNormalBitmap);
				break;
			case R.id.iv_hot_tj:
				((ImageView) v).setImageBitmap(hotNormalBitmap);
				break;
			case R.id.iv_mv_title:
				((ImageView) v).setImageBitmap(mvTitleNormalBitmap);
				break;
			case R.id.iv_all_music:
				((ImageView) v).setImageBitmap(allMusicNormalBitmap);
				break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is handled, with result 3 like the back button; other keys return
		// false and skip the base class's onKeyDown.
		boolean result = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			setResult(3);
			finish();
			overridePendingTransition(R.anim.right_enter, R.anim.left_out);
			result = true;
			break;
		}
		return result;
	}

	@Override
	protected void onStart() {
		super.onStart();
		loadBitmaps();
		// After onStop clears listenerRegistered, events are dropped until the next onStart
		// installs a new callback.
		if (!listenerRegistered) {
			AppConfig.callback = new MvCallback(this);
			listenerRegistered = true;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// When restarted is set, the focused tab and content are left as they were; otherwise the
		// tab for mode is focused and loaded again.
		if (!restarted) {
			updateFocusAndContent();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		listenerRegistered = false;
	}

	/**
	 * Events pass through handleCommonEvent first, and only those it does not consume reach the
	 * mode switch. PAGE events fill the record map and RECORD events fill the single record; other
	 * types leave both null.
	 */
	void dispatchMessage(MediaEvent me) {
		if (listenerRegistered) {
			if (!handleCommonEvent(me)) {
				DataRecord mr = null;
				HashMap<Integer, DataRecord> mrHashMap = null;
				if (me.getType() == MediaEvent.PAGE) {
					mrHashMap = me.getRecordMap();
				} else if (me.getType() == MediaEvent.RECORD) {
					mr = me.getRecord();
				}
				// Negative modes are sub-pages from the base class: -6, -5 and -3 feed list types
				// 15, 14 and 18, -4 feeds search, -2 feeds category 1 and -1 feeds the recommend
				// view.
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
					// Home events are dropped until homeFragment exists and reports ready.
					if (homeFragment != null && homeFragment.ready) {
						if (me.getType() == MediaEvent.PAGE) {
							// A map is shown only when its key equals the fragment's recordKey, so
							// late replies for another request are ignored.
							if (me.getKey().equals(homeFragment.recordKey)) {
								homeFragment.setRecords(mrHashMap);
							}
						} else if (me.getType() == MediaEvent.RECORD) {
							// A RECORD event that carries no record is ignored.
							if (mr != null) {
								homeFragment.setRecord(mr);
							}
						}
					}
					break;
				case 1:
					if(musicFragment != null && musicFragment.ready) {//1表示音乐发布
						if(me.getType() == MediaEvent.PAGE) {
							if(musicFragment.recordKey.equals(me.getKey())) {
								musicFragment.setRecords(mrHashMap);
							}
						}else if(me.getType() == MediaEvent.GROUP) {
							// GROUP events pass their group id, used only while the fragment still
							// awaits its initial data.
							if(musicFragment.awaitingInitData) {
								musicFragment.showInitData(me.getGroupId());
							}	
						}
					}else {
						// Before musicFragment is ready, events go to list 16, the page that
						// showNewMusic opens.
						dispatchToList(16, me);
					}
					break;

				case 2:
					// Modes 2 to 4 match the pages their tabs show: list 4, category 2 and list 5.
					dispatchToList(4, me);
					break;
				case 3:
					dispatchToCategory(me, 2);
					break;
				case 4:
					dispatchToList(5, me);
					break;

				}
			}
		}

	}

}
