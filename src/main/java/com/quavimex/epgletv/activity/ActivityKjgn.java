package com.quavimex.epgletv.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.fenvonix.b.DataRecord;
import com.fenvonix.b.DataSet;
import com.fenvonix.b.MediaEvent;
import com.fenvonix.d.CategoryFragment;
import com.fenvonix.d.ListFragment;
import com.fenvonix.d.RecommendFragment;
import com.fenvonix.d.SearchFragment2;
import com.fenvonix.i.AppConfig;
import com.fenvonix.view.ImageViewChangeLarge;

import java.util.HashMap;

public class ActivityKjgn extends BaseActivity2 {

	ImageView backButton;
	ImageViewChangeLarge recommendIcon;
	ImageViewChangeLarge classifyIcon;
	ImageViewChangeLarge rankIcon;
	ImageViewChangeLarge searchIcon;
	ImageViewChangeLarge specialIcon;
	Bitmap recommendBitmap; // pic_kjgn_rmtj
	Bitmap recommendFocusBitmap; // pic_kjgn_rmtj_focus
	Bitmap classifyBitmap; // pic_kjgn_fl
	Bitmap classifyFocusBitmap; // pic_kjgn_fl_focus
	Bitmap rankBitmap; // pic_kjgn_phb
	Bitmap rankFocusBitmap; // pic_kjgn_phb_focus
	Bitmap searchBitmap; // pic_kjgn_search
	Bitmap searchFocusBitmap; // pic_kjgn_search_focus
	Bitmap specialBitmap; // pic_kjgn_zjgk
	Bitmap specialFocusBitmap; // pic_kjgn_zjgk_focus

	ListFragment listFragment = null;
	RecommendFragment recommendFragment = null;
	CategoryFragment categoryFragment = null;
	public SearchFragment2 searchFragment = null;;

	@Override
	void showCategory(int ind, int key) {
		// A new fragment is shown only when none is active or the active one holds a different
		// category. Asking again for the category already on screen does nothing.
		if (categoryFragment == null || !categoryFragment.isActive()) {
			categoryFragment = CategoryFragment.newInstance(key);
			showFragment(categoryFragment, ind);
		} else if (categoryFragment.isActive()
				&& categoryFragment.categoryId != key) {
			categoryFragment = CategoryFragment.newInstance(key);
			showFragment(categoryFragment, ind);
		}
	}

	@Override
	void dispatchToList(int ind, MediaEvent event) {

		// Events reach the list only while it is active and its tabType equals ind. An event meant
		// for another list type is dropped rather than queued.
		if (listFragment != null && listFragment.isActive()
				&& listFragment.tabType == ind) {
			HashMap<Integer, DataRecord> rs = event.getRecords();
			DataRecord record = event.getRecord();
			// Types 7 and 22 must match dataKey and type 6 must match recordKey. Type 5 is applied
			// whenever its record is non-null.
			if (event.getType() == 7) {

				if (listFragment.dataKey.equals(event.getKey())) {
					listFragment.setValue(event.getValue());
				}
			} else if (event.getType() == 6) {
				if (listFragment.recordKey.equals(event.getKey())) {
					listFragment.setRecords(rs);
				}
			} else if (event.getType() == 5) {
				if (record != null) {
					listFragment.setRecord(record);
				}
			} else if (event.getType() == 22) {
				if (listFragment.dataKey.equals(event.getKey())) {
					if (event.getValue() != null) {
						// With an index the value replaces that position; without one it is
						// appended.
						if (event.getIndex() != null) {
							listFragment
									.setValueAt(event.getValue(), event
											.getIndex().intValue());
						} else {
							listFragment.addValue(event.getValue());
						}
					}
				}
			}
		}
	}

	/**
	 * Events are dropped until onStart has installed the callback, and also when isConsumed claims
	 * them. Otherwise tabIndex picks the one fragment that receives the event, and any tabIndex
	 * with no case drops it.
	 */
	void dispatchEvent(MediaEvent event) {
		if (!callbackAttached) {
			return;
		}
		boolean consumed = isConsumed(event);

		if (consumed) {
			return;
		}
		if (event.getType() == 6) {
			HashMap<Integer, DataRecord> rs = event.getRecords();
		} else if (event.getType() == 5) {
			DataRecord record = event.getRecord();
		}
		switch (tabIndex) {
		// Tab 2 always routes with key 1, the only category showCategoryTab creates.
		case 1:
			dispatchToRecommend(event);
			break;
		case 2:
			dispatchToCategory(event, 1);
			break;
		case 3:
			dispatchToList(18, event);
			break;
		case 4:
			dispatchToSearch(event);
			break;
		case 5:
			dispatchToList(14, event);
			break;
		// Tab -6 has no icon. It feeds list type 15, the only type onItemSelected forwards to.
		case -6:
			dispatchToList(15, event);
			break;
		}
	}

	@Override
	void dispatchToCategory(MediaEvent event, int key) {
		HashMap<Integer, DataRecord> rs = event.getRecords();
		DataRecord record = event.getRecord();

		// Events are ignored unless the active category fragment has exactly this key.
		if (categoryFragment == null || !categoryFragment.isActive()) {
			return;
		}

		if (categoryFragment.categoryId != key) {
			return;
		}

		if (event.getType() == 6) {
			if (categoryFragment.recordKey.equals(event.getKey())) {
				categoryFragment.setRecords(rs);
			}
		} else if (event.getType() == 5) {
			if (record != null) {
				categoryFragment.setRecord(record);
			}
		}
	}

	@Override
	public void onItemSelected(int index) {
		// Selection only reaches a list of tabType 15; other list types ignore it.
		if (listFragment != null && listFragment.isActive()
				&& listFragment.tabType == 15) {
			listFragment.selectItem(index);
		}
	}

	void attachFragment(Fragment fragment) {
		showFragment(fragment, R.id.linear_activity_kjgn);
	}

	@Override
	void dispatchToRecommend(MediaEvent event) {
		HashMap<Integer, DataRecord> rs = event.getRecords();
		DataRecord record = event.getRecord();

		if (recommendFragment == null || !recommendFragment.isActive()) {
			return;
		}

		if (event.getType() == 6) {
			if (recommendFragment.recordKey.equals(event.getKey())) {
				recommendFragment.setRecords(rs);
			}
		} else if (event.getType() == 5) {
			if (record != null) {
				recommendFragment.setRecord(record);
			}
		}
	}

	void showListFragment(int type) {
		// Rank uses type 18 and special uses type 14. Switching between them always builds a new
		// fragment, while re-selecting the current type keeps it.
		if (listFragment == null || !listFragment.isActive()) {
			listFragment = ListFragment.newInstance(type);
			showFragment(listFragment, R.id.linear_activity_kjgn);
		} else if (listFragment.isActive() && listFragment.tabType != type) {
			listFragment = ListFragment.newInstance(type);
			showFragment(listFragment, R.id.linear_activity_kjgn);
		}
	}

	@Override
	void dispatchToSearch(MediaEvent event) {

		HashMap<Integer, DataRecord> rs = event.getRecords();
		DataRecord record = event.getRecord();
		DataSet dataSet = event.getDataSet();

		// Search gates on ready instead of isActive, so events arriving before it is ready are
		// lost.
		if (searchFragment == null || !searchFragment.ready) {
			return;
		}

		if (event.getType() == 7) {
			if (searchFragment.dataKey.equals(event.getKey())) {
				searchFragment.setKeyValue(event.getExtra(), event.getValue());
			}

		}

		else if (event.getType() == 5) {
			// A non-null record wins, and the data set is used only when the record is null.
			if (record != null) {
				searchFragment.setRecord(record);
			} else if (dataSet != null) {
				searchFragment.setDataSet(dataSet);
			}
		}

	}

	@Override
	void init() {
		super.initBase();
		// The starting tab comes from the "flags" extra and is 1 when the extra is absent.
		tabIndex = getIntent().getIntExtra("flags", 1);
		bottomBg = (ImageView) findViewById(R.id.iv_bottom_bg);
		backButton = (ImageView) findViewById(R.id.iv_kjgn_activity_back);
		recommendIcon = (ImageViewChangeLarge) findViewById(R.id.iv_kjgn_activity_rmtj);
		classifyIcon = (ImageViewChangeLarge) findViewById(R.id.iv_kjgn_activity_fl);
		rankIcon = (ImageViewChangeLarge) findViewById(R.id.iv_kjgn_activity_phb);
		searchIcon = (ImageViewChangeLarge) findViewById(R.id.iv_kjgn_activity_search);
		specialIcon = (ImageViewChangeLarge) findViewById(R.id.iv_kjgn_activity_zjgk);

		recommendIcon.setFocusParams(21, 5);
		classifyIcon.setFocusParams(7, 5);
		rankIcon.setFocusParams(10, 5);
		searchIcon.setFocusParams(7, 5);
		specialIcon.setFocusParams(21, 5);
		// Touch devices switch tabs by click. On TV, onFocusChange switches tabs as focus moves,
		// so no icon click listeners are needed.
		if (!AppConfig.isTv) {
			backButton.setOnClickListener(this);
			recommendIcon.setOnClickListener(this);
			classifyIcon.setOnClickListener(this);
			rankIcon.setOnClickListener(this);
			searchIcon.setOnClickListener(this);
			specialIcon.setOnClickListener(this);
		}
		backButton.setOnClickListener(this);
		recommendIcon.setOnFocusChangeListener(this);
		classifyIcon.setOnFocusChangeListener(this);
		rankIcon.setOnFocusChangeListener(this);
		searchIcon.setOnFocusChangeListener(this);
		specialIcon.setOnFocusChangeListener(this);
	}

	void loadBitmaps() {
		// This runs from onStart, before onResume requests focus, so the focus bitmaps exist by
		// the time onFocusChange swaps them in.
		recommendBitmap = loadBitmap(R.drawable.pic_kjgn_rmtj);
		recommendFocusBitmap = loadBitmap(R.drawable.pic_kjgn_rmtj_focus);
		classifyBitmap = loadBitmap(R.drawable.pic_kjgn_fl);
		classifyFocusBitmap = loadBitmap(R.drawable.pic_kjgn_fl_focus);
		rankBitmap = loadBitmap(R.drawable.pic_kjgn_phb);
		rankFocusBitmap = loadBitmap(R.drawable.pic_kjgn_phb_focus);
		searchBitmap = loadBitmap(R.drawable.pic_kjgn_search);
		searchFocusBitmap = loadBitmap(R.drawable.pic_kjgn_search_focus);
		specialBitmap = loadBitmap(R.drawable.pic_kjgn_zjgk);
		specialFocusBitmap = loadBitmap(R.drawable.pic_kjgn_zjgk_focus);

		applyBackground(bottomBg, R.drawable.pic_ych_bottom);
		recommendIcon.setImageBitmap(recommendBitmap);
		classifyIcon.setImageBitmap(classifyBitmap);
		rankIcon.setImageBitmap(rankBitmap);
		searchIcon.setImageBitmap(searchBitmap);
		specialIcon.setImageBitmap(specialBitmap);
	}

	void showSpecialTab() {
		showListFragment(14);
	}

	void showSearchTab() {

		if (searchFragment == null || !searchFragment.isActive()) {
			// The tab is set here too, so events route to search even when this is called without
			// going through onClick.
			tabIndex = 4;
			searchFragment = new SearchFragment2();
			attachFragment(searchFragment);
		}

	}

	void showCategoryTab() {

		if (categoryFragment == null || !categoryFragment.isActive()) {
			categoryFragment = CategoryFragment.newInstance(1);
			showFragment(categoryFragment, R.id.linear_activity_kjgn);
		} else if (categoryFragment.isActive()
				&& categoryFragment.categoryId != 1) {
			categoryFragment = CategoryFragment.newInstance(1);
			showFragment(categoryFragment, R.id.linear_activity_kjgn);
		}

	}

	void showRecommendTab() {

		if (recommendFragment == null || !recommendFragment.isActive()) {
			recommendFragment = new RecommendFragment();
			attachFragment(recommendFragment);
		}

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.iv_kjgn_activity_back:
			finish();
			overridePendingTransition(R.anim.right_enter, R.anim.left_out);
			break;
		case R.id.iv_kjgn_activity_rmtj:
			// Each tabIndex is set before its show call so that dispatchEvent routes to the tab
			// being opened.
			tabIndex = 1;
			showRecommendTab();
			break;
		case R.id.iv_kjgn_activity_fl:
			tabIndex = 2;
			showCategoryTab();
			break;
		case R.id.iv_kjgn_activity_phb:
			tabIndex = 3;
			showRankTab();
			break;
		case R.id.iv_kjgn_activity_search:
			tabIndex = 4;
			showSearchTab();
			break;
		case R.id.iv_kjgn_activity_zjgk:
			tabIndex = 5;
			showSpecialTab();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before init, because init looks up every view by id.
		setContentView(R.layout.activity_kjgn);

		init();
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {

		if (hasFocus) {
			switch (v.getId()) {
			case R.id.iv_kjgn_activity_rmtj:
				((ImageView) v).setImageBitmap(recommendFocusBitmap);
				// On TV focus alone opens the tab. Elsewhere only the image changes, and a click
				// is needed.
				if (AppConfig.isTv) {
					tabIndex = 1;
					showRecommendTab();
				}
				break;
			case R.id.iv_kjgn_activity_fl:
				((ImageView) v).setImageBitmap(classifyFocusBitmap);
				if (AppConfig.isTv) {
					tabIndex = 2;
					showCategoryTab();
				}
				break;
			case R.id.iv_kjgn_activity_phb:
				((ImageView) v).setImageBitmap(rankFocusBitmap);
				if (AppConfig.isTv) {
					tabIndex = 3;
					showRankTab();
				}
				break;
			case R.id.iv_kjgn_activity_search:
				((ImageView) v).setImageBitmap(searchFocusBitmap);
				if (AppConfig.isTv) {
					tabIndex = 4;
					showSearchTab();
				}
				break;
			case R.id.iv_kjgn_activity_zjgk:
				((ImageView) v).setImageBitmap(specialFocusBitmap);
				if (AppConfig.isTv) {
					tabIndex = 5;
					showSpecialTab();
				}
				break;

			}
		} else {
			switch (v.getId()) {
			case R.id.iv_kjgn_activity_rmtj:
				((ImageView) v).setImageBitmap(recommendBitmap);
				break;
			case R.id.iv_kjgn_activity_fl:
				((ImageView) v).setImageBitmap(classifyBitmap);
				break;
			case R.id.iv_kjgn_activity_phb:
				((ImageView) v).setImageBitmap(rankBitmap);
				break;
			case R.id.iv_kjgn_activity_search:
				((ImageView) v).setImageBitmap(searchBitmap);
				break;
			case R.id.iv_kjgn_activity_zjgk:
				((ImageView) v).setImageBitmap(specialBitmap);
				break;
			}
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = false;
		// Only BACK is consumed; every other key returns false without calling super.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			overridePendingTransition(R.anim.right_enter, R.anim.left_out);
			consumed = true;
			break;
		}
		return consumed;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!focusRestored) {
			// The initial focus follows tabIndex. On TV that focus change opens the tab, so only
			// touch devices need the explicit show calls below. Tab -6 and other values match no
			// case.
			switch (tabIndex) {
			case 1:
				recommendIcon.requestFocus();
				break;
			case 2:
				classifyIcon.requestFocus();
				break;
			case 3:
				rankIcon.requestFocus();
				break;
			case 4:
				searchIcon.requestFocus();
				break;
			case 5:
				specialIcon.requestFocus();
				break;
			}

			if (!AppConfig.isTv) {
				switch (tabIndex) {
				case 1:
					showRecommendTab();
					break;

				case 2:
					showCategoryTab();
					break;
				case 3:
					showRankTab();
					break;
				case 4:
					showSearchTab();
					break;
				case 5:
					showSpecialTab();
					break;
				}
			}

		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		// The flag makes onStart install the callback only once per activity instance, even though
		// onStart runs again after every stop.
		if (!callbackAttached) {
			AppConfig.callback = new ActivityCallback(this);
			callbackAttached = true;
		}
		loadBitmaps();
	}

	void showRankTab() {
		showListFragment(18);
	}

}
