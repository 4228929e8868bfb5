/*
 * Hosts a five-tab media screen whose tabs (recommend, category, rank, search, special) each show
 * one fragment in a single shared container. The int mode records which tab is active; clicks or
 * focus changes set it, and dispatchEvent uses it to route each incoming MediaEvent to that tab's
 * fragment, dropping events whose type, key or list type does not match. onCreate builds the
 * views, onStart installs the callback and decodes the icon bitmaps, onResume focuses and opens
 * the starting tab, and onStop clears the registration flag so later events are ignored. Each icon
 * swaps between a normal and a focused bitmap as focus moves.
 */
package com.quavimex.epgletv.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.fenvonix.model.DataRecord;
import com.fenvonix.model.DataSet;
import com.fenvonix.model.MediaEvent;
import com.fenvonix.fragment.CategoryFragment;
import com.fenvonix.fragment.ListFragment;
import com.fenvonix.fragment.RecommendFragment;
import com.fenvonix.fragment.SearchFragment2;
import com.fenvonix.config.AppConfig;
import com.fenvonix.view.ImageViewChangeLarge;

import java.util.HashMap;

public class ActivityKjgn extends CategoryActivity {

	ImageView backButton;
	ImageViewChangeLarge recommendIcon;
	ImageViewChangeLarge classifyIcon;
	ImageViewChangeLarge rankIcon;
	ImageViewChangeLarge searchIcon;
	ImageViewChangeLarge specialIcon;
	/**
	 * The ten bitmaps form one normal/focused pair per icon; loadBitmaps decodes all of them on
	 * each start and onFocusChange swaps between each pair.
	 */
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

	/**
	 * Each fragment field stays null until its tab is first opened and is replaced by a new
	 * instance whenever that tab must be shown again.
	 */
	RecommendFragment recommendFragment = null;
	CategoryFragment categoryFragment = null;
	public SearchFragment2 searchFragment = null;

	@Override
	void showCategory(int containerId, int key) {
		if (categoryFragment == null || !categoryFragment.isShowing()) {
			categoryFragment = CategoryFragment.newInstance(key);
			replaceFragment(categoryFragment, containerId);
		} else if (categoryFragment.isShowing()
				&& categoryFragment.categoryId != key) {
			categoryFragment = CategoryFragment.newInstance(key);
			replaceFragment(categoryFragment, containerId);
		}
	}

	@Override
	void dispatchToList(int listType, MediaEvent event) {

		// Events reach the list only while it is active and of the given listType. An event meant
		// for another list type is dropped rather than queued.
		if (listFragment != null && listFragment.isShowing()
				&& listFragment.listType == listType) {
			// Both values are read for every event, though each branch below uses at most one of
			// them.
			HashMap<Integer, DataRecord> rs = event.getRecordMap();
			DataRecord record = event.getRecord();
			if (event.getType() == MediaEvent.LIST) {

				// LIST replaces the whole list, but only when the event key matches the fragment's
				// dataKey.
				if (listFragment.dataKey.equals(event.getKey())) {
					listFragment.setValue(event.getItems());
				}
			} else if (event.getType() == MediaEvent.PAGE) {
				// PAGE is matched against recordKey, not dataKey.
				if (listFragment.recordKey.equals(event.getKey())) {
					listFragment.setRecords(rs);
				}
			} else if (event.getType() == MediaEvent.RECORD) {
				// RECORD carries no key check, so any non-null record is applied.
				if (record != null) {
					listFragment.setRecord(record);
				}
			} else if (event.getType() == MediaEvent.LIST_PAGE) {
				if (listFragment.dataKey.equals(event.getKey())) {
					if (event.getItems() != null) {
						// With an index, the items go in at that position; without one they are
						// appended. For example, items with index 20 call setValueAt(items, 20),
						// and items with no index are added after the current ones. Null items are
						// ignored either way.
						if (event.getIndex() != null) {
							listFragment
									.setValueAt(event.getItems(), event
											.getIndex().intValue());
						} else {
							listFragment.addValue(event.getItems());
						}
					}
				}
			}
		}
	}

	/**
	 * Events are dropped until onStart has installed the callback, and when handleCommonEvent claims
	 * them. Otherwise mode picks the one fragment that receives the event, and any mode
	 * with no case drops it.
	 */
	void dispatchEvent(MediaEvent event) {
		if (!listenerRegistered) {
			return;
		}
		boolean consumed = handleCommonEvent(event);

		if (consumed) {
			return;
		}
		switch (mode) {
		case 1:
			dispatchToRecommend(event);
			break;
		// Key 1 matches the only category id that showCategoryTab creates, so events for any other
		// category are dropped.
		case 2:
			dispatchToCategory(event, 1);
			break;
		case 3:
			// List type 18 is the type showRankTab opens, and 14 in case 5 is the type
			// showSpecialTab opens.
			dispatchToList(18, event);
			break;
		case 4:
			dispatchToSearch(event);
			break;
		case 5:
			dispatchToList(14, event);
			break;
		// Tab -6 has no icon. It feeds list type 15, the only type dispatchKey forwards to.
		case -6:
			dispatchToList(15, event);
			break;
		// The frame's page of a chosen list's or singer's songs.
		case -5:
			dispatchToList(14, event);
			break;
		}
	}

	@Override
	void dispatchToCategory(MediaEvent event, int key) {
		HashMap<Integer, DataRecord> rs = event.getRecordMap();
		DataRecord record = event.getRecord();

		if (categoryFragment == null || !categoryFragment.isShowing()) {
			return;
		}

		// Events for another category id are dropped even while a category fragment is showing.
		if (categoryFragment.categoryId != key) {
			return;
		}

		// Only PAGE and RECORD reach a category fragment; LIST and LIST_PAGE events are ignored.
		if (event.getType() == MediaEvent.PAGE) {
			if (categoryFragment.recordKey.equals(event.getKey())) {
				categoryFragment.setRecords(rs);
			}
		} else if (event.getType() == MediaEvent.RECORD) {
			if (record != null) {
				categoryFragment.setRecord(record);
			}
		}
	}

	@Override
	public void dispatchKey(int keyCode) {
		// Selection only reaches a list of listType 15; other list types ignore it.
		if (listFragment != null && listFragment.isShowing()
				&& listFragment.listType == 15) {
			listFragment.handleKey(keyCode);
		}
	}

	void attachFragment(Fragment fragment) {
		// Every tab shares this container, so attaching a fragment replaces whichever tab was
		// there.
		replaceFragment(fragment, R.id.linear_activity_kjgn);
	}

	@Override
	void dispatchToRecommend(MediaEvent event) {
		HashMap<Integer, DataRecord> rs = event.getRecordMap();
		DataRecord record = event.getRecord();

		// Unlike the category path, there is no id to match; any showing recommend fragment takes
		// the event.
		if (recommendFragment == null || !recommendFragment.isShowing()) {
			return;
		}

		if (event.getType() == MediaEvent.PAGE) {
			if (recommendFragment.recordKey.equals(event.getKey())) {
				recommendFragment.setRecords(rs);
			}
		} else if (event.getType() == MediaEvent.RECORD) {
			if (record != null) {
				recommendFragment.setRecord(record);
			}
		}
	}

	void showListFragment(int type) {
		// Same reuse rule as showCategory: with rank (type 18) showing, a request for type 14
		// builds a new list fragment, while a request for type 18 keeps it.
		if (listFragment == null || !listFragment.isShowing()) {
			listFragment = ListFragment.newDefaultInstance(type);
			replaceFragment(listFragment, R.id.linear_activity_kjgn);
		} else if (listFragment.isShowing() && listFragment.listType != type) {
			listFragment = ListFragment.newDefaultInstance(type);
			replaceFragment(listFragment, R.id.linear_activity_kjgn);
		}
	}

	@Override
	void dispatchToSearch(MediaEvent event) {

		DataRecord record = event.getRecord();
		// The data set is used only when the event carries no record.
		DataSet dataSet = event.getDataSet();

		// Search gates on ready instead of isShowing, so events arriving before it is ready are
		// lost.
		if (searchFragment == null || !searchFragment.ready) {
			return;
		}

		if (event.getType() == MediaEvent.LIST) {
			if (searchFragment.dataKey.equals(event.getKey())) {
				// The key is passed along with the items, since the search fragment's setter takes
				// both.
				searchFragment.setKeyValue(event.getKey(), event.getItems());
			}

		}

		else if (event.getType() == MediaEvent.RECORD) {
			if (record != null) {
				searchFragment.setRecord(record);
			} else if (dataSet != null) {
				searchFragment.setDataSet(dataSet);
			}
		}

	}

	@Override
	void initViews() {
		super.initViews();
		// The starting tab comes from the "flags" extra; without it mode is 1, the recommend tab.
		mode = getIntent().getIntExtra("flags", 1);
		bottomBg = (ImageView) findViewById(R.id.iv_bottom_bg);
		backButton = (ImageView) findViewById(R.id.iv_kjgn_activity_back);
		recommendIcon = (ImageViewChangeLarge) findViewById(R.id.iv_kjgn_activity_rmtj);
		classifyIcon = (ImageViewChangeLarge) findViewById(R.id.iv_kjgn_activity_fl);
		rankIcon = (ImageViewChangeLarge) findViewById(R.id.iv_kjgn_activity_phb);
		searchIcon = (ImageViewChangeLarge) findViewById(R.id.iv_kjgn_activity_search);
		specialIcon = (ImageViewChangeLarge) findViewById(R.id.iv_kjgn_activity_zjgk);

		recommendIcon.setFocusScale(21, 5);
		classifyIcon.setFocusScale(7, 5);
		rankIcon.setFocusScale(10, 5);
		searchIcon.setFocusScale(7, 5);
		specialIcon.setFocusScale(21, 5);
		// Click listeners are set on the icons only when focusSelect is off; focus listeners are
		// always set, so the bitmaps swap in both modes.
		if (!AppConfig.focusSelect) {
			backButton.setOnClickListener(this);
			recommendIcon.setOnClickListener(this);
			classifyIcon.setOnClickListener(this);
			rankIcon.setOnClickListener(this);
			searchIcon.setOnClickListener(this);
			specialIcon.setOnClickListener(this);
		}
		// The back button gets its click listener in either mode, so back always works.
		backButton.setOnClickListener(this);
		recommendIcon.setOnFocusChangeListener(this);
		classifyIcon.setOnFocusChangeListener(this);
		rankIcon.setOnFocusChangeListener(this);
		searchIcon.setOnFocusChangeListener(this);
		specialIcon.setOnFocusChangeListener(this);
		// The frame opens its own pages (search, a chosen list's songs) in the same container.
		initContainer(R.id.linear_activity_kjgn);
	}

	void loadBitmaps() {
		// Decoded on every start; the icons are given their unfocused images, and onFocusChange
		// later applies the focused ones.
		recommendBitmap = decodeBitmap(R.drawable.pic_kjgn_rmtj);
		recommendFocusBitmap = decodeBitmap(R.drawable.pic_kjgn_rmtj_focus);
		classifyBitmap = decodeBitmap(R.drawable.pic_kjgn_fl);
		classifyFocusBitmap = decodeBitmap(R.drawable.pic_kjgn_fl_focus);
		rankBitmap = decodeBitmap(R.drawable.pic_kjgn_phb);
		rankFocusBitmap = decodeBitmap(R.drawable.pic_kjgn_phb_focus);
		searchBitmap = decodeBitmap(R.drawable.pic_kjgn_search);
		searchFocusBitmap = decodeBitmap(R.drawable.pic_kjgn_search_focus);
		specialBitmap = decodeBitmap(R.drawable.pic_kjgn_zjgk);
		specialFocusBitmap = decodeBitmap(R.drawable.pic_kjgn_zjgk_focus);

		onViewEvent(bottomBg, R.drawable.pic_ych_bottom);
		recommendIcon.setImageBitmap(recommendBitmap);
		classifyIcon.setImageBitmap(classifyBitmap);
		rankIcon.setImageBitmap(rankBitmap);
		searchIcon.setImageBitmap(searchBitmap);
		specialIcon.setImageBitmap(specialBitmap);
	}

	void showSpecialTab() {
		// The special tab is a list of type 14, which dispatchEvent routes for mode 5 and for -5.
		showListFragment(14);
	}

	void showSearchTab() {

		if (searchFragment == null || !searchFragment.isShowing()) {
			// Unlike the other show methods, this one sets mode itself.
			mode = 4;
			// A fresh fragment begins not ready, so dispatchToSearch drops events until its ready
			// flag is set.
			searchFragment = new SearchFragment2();
			attachFragment(searchFragment);
		}

	}

	void showCategoryTab() {

		if (categoryFragment == null || !categoryFragment.isShowing()) {
			categoryFragment = CategoryFragment.newInstance(1);
			replaceFragment(categoryFragment, R.id.linear_activity_kjgn);
		} else if (categoryFragment.isShowing()
				&& categoryFragment.categoryId != 1) {
			categoryFragment = CategoryFragment.newInstance(1);
			replaceFragment(categoryFragment, R.id.linear_activity_kjgn);
		}

	}

	void showRecommendTab() {

		// Only recreated when none is showing; there is no id or type to compare.
		if (recommendFragment == null || !recommendFragment.isShowing()) {
			recommendFragment = new RecommendFragment();
			attachFragment(recommendFragment);
		}

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// Leaving by the back icon uses the same exit animation as the BACK key.
		case R.id.iv_kjgn_activity_back:
			finish();
			overridePendingTransition(R.anim.right_enter, R.anim.left_out);
			break;
		case R.id.iv_kjgn_activity_rmtj:
			// Each mode is set before its show call so that dispatchEvent routes to the tab
			// being opened.
			mode = 1;
			showRecommendTab();
			break;
		case R.id.iv_kjgn_activity_fl:
			mode = 2;
			showCategoryTab();
			break;
		case R.id.iv_kjgn_activity_phb:
			mode = 3;
			showRankTab();
			break;
		case R.id.iv_kjgn_activity_search:
			mode = 4;
			showSearchTab();
			break;
		case R.id.iv_kjgn_activity_zjgk:
			mode = 5;
			showSpecialTab();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews, because it looks up every view by id.
		setContentView(R.layout.activity_kjgn);

		initViews();
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {

		// With focusSelect on, gaining focus also sets mode and opens the tab, so moving focus
		// across the icons switches tabs without a click.
		if (hasFocus) {
			switch (v.getId()) {
			case R.id.iv_kjgn_activity_rmtj:
				((ImageView) v).setImageBitmap(recommendFocusBitmap);
				if (AppConfig.focusSelect) {
					mode = 1;
					showRecommendTab();
				}
				break;
			case R.id.iv_kjgn_activity_fl:
				((ImageView) v).setImageBitmap(classifyFocusBitmap);
				if (AppConfig.focusSelect) {
					mode = 2;
					showCategoryTab();
				}
				break;
			case R.id.iv_kjgn_activity_phb:
				((ImageView) v).setImageBitmap(rankFocusBitmap);
				if (AppConfig.focusSelect) {
					mode = 3;
					showRankTab();
				}
				break;
			case R.id.iv_kjgn_activity_search:
				((ImageView) v).setImageBitmap(searchFocusBitmap);
				if (AppConfig.focusSelect) {
					mode = 4;
					showSearchTab();
				}
				break;
			case R.id.iv_kjgn_activity_zjgk:
				((ImageView) v).setImageBitmap(specialFocusBitmap);
				if (AppConfig.focusSelect) {
					mode = 5;
					showSpecialTab();
				}
				break;

			}
		} else {
			// Losing focus restores only the normal image; the open tab stays open.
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
		// Only BACK is consumed; every other key returns false.
		boolean consumed = false;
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
		if (!restarted) {
			// The initial focus follows mode. On TV that focus change opens the tab, so only
			// touch devices need the explicit show calls below. Tab -6 and other values match no
			// case.
			switch (mode) {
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

			// With focusSelect off, focusing an icon does not open its tab, so the tab for mode is
			// shown here.
			if (!AppConfig.focusSelect) {
				switch (mode) {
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
		// The callback is installed again on each start after onStop has cleared the flag, as a
		// screen opened from here installs its own.
		if (!listenerRegistered) {
			AppConfig.callback = new ActivityCallback(this);
			listenerRegistered = true;
		}
		// Bitmaps are decoded on each start, after the callback is in place.
		loadBitmaps();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// From here until the next onStart, dispatchEvent drops every event.
		listenerRegistered = false;
	}

	void showRankTab() {
		// List type 18 matches the type dispatchEvent routes for mode 3.
		showListFragment(18);
	}

}
