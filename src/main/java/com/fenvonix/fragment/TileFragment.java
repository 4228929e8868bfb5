package com.fenvonix.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fenvonix.model.DataRecord;
import com.quavimex.epgletv.activity.ActivityHomePage;
import com.quavimex.epgletv.activity.R;

import java.util.HashMap;
import java.util.TreeMap;

/**
 * A home category's content: the tiles of its page, placed as the server lays them out (design px,
 * scaled). OK on a song tile plays it; OK on any other tile opens the category screen it belongs to.
 */
public class TileFragment extends Fragment implements View.OnClickListener, View.OnKeyListener {

	/** Screen of each category number (2..7); the screen returns that number as its result. */
	static final String[] SCREENS = { null, null, "ActivityYch", "ActivityMv", "ActivityKtv",
			"ActivityGq", "ActivityTs", "ActivityYj" };
	static final String PACKAGE = "com.quavimex.epgletv.activity.";
	/** The category bar's item of each category number (1..7). */
	static final int[] NAVI = { 0, R.id.iv_home_page_navi, R.id.iv_home_page_navi_ych,
			R.id.iv_home_page_navi_mv, R.id.iv_home_page_navi_ktv, R.id.iv_home_page_navi_gq,
			R.id.iv_home_page_navi_ts, R.id.iv_home_page_navi_yj };

	/** True from creation until the fragment is replaced; the home page routes data only then. */
	public boolean active = true;

	/** The home category (1..7) whose tiles this shows. */
	int category;

	HashMap<Integer, DataRecord> page = null;
	FrameLayout tileLayout = null;

	TileFragment(int category) {
		this.category = category;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		tileLayout = new FrameLayout(getActivity());
		if (page == null) {
			page = ((ActivityHomePage) getActivity()).cachedPages.get(category);
		}
		showTiles();
		return tileLayout;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		active = false;
		tileLayout = null;
	}

	/** A type-6 page: slot → record. Kept until the views exist. */
	public void setPageData(HashMap<Integer, DataRecord> map) {
		page = map;
		showTiles();
	}

	/** A type-5 record: replaces the tile with the same id and type. */
	public void updateRecord(DataRecord record) {
		if (page == null) {
			return;
		}
		for (Integer slot : page.keySet()) {
			DataRecord old = page.get(slot);
			if (old.getId().equals(record.getId()) && old.getType().equals(record.getType())) {
				page.put(slot, record);
			}
		}
		showTiles();
	}

	void showTiles() {
		if (tileLayout == null || page == null) {
			return;
		}
		tileLayout.removeAllViews();
		float sx = com.config.AppConfig.widthScale;
		float sy = com.config.AppConfig.heightScale;
		for (DataRecord record : new TreeMap<Integer, DataRecord>(page).values()) {
			ImageView tile = new ImageView(getActivity());
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
					(int) (record.getWidth() * sx), (int) (record.getHeight() * sy));
			lp.leftMargin = (int) (record.getX() * sx);
			lp.topMargin = (int) (record.getY() * sy);
			tile.setScaleType(ImageView.ScaleType.FIT_XY);
			tile.setPadding(4, 4, 4, 4);
			StateListDrawable frame = new StateListDrawable();
			frame.addState(new int[] { android.R.attr.state_focused }, new ColorDrawable(Color.YELLOW));
			frame.addState(new int[] {}, new ColorDrawable(Color.DKGRAY));
			tile.setBackgroundDrawable(frame);
			tile.setFocusable(true);
			tile.setTag(record);
			tile.setContentDescription(record.getLabel());
			tile.setOnClickListener(this);
			tile.setOnKeyListener(this);
			tileLayout.addView(tile, lp);
			((com.ui.BaseActivity) getActivity()).loadImageUrl(tile, record.getImageUrl());
		}
	}

	@Override
	public void onClick(View v) {
		open((DataRecord) v.getTag());
	}

	/** UP from a tile of the top row goes back to this category's item on the bar. */
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_DPAD_UP && event.getAction() == KeyEvent.ACTION_DOWN) {
			int top = Integer.MAX_VALUE;
			for (DataRecord record : page.values()) {
				top = Math.min(top, record.getY());
			}
			if (((DataRecord) v.getTag()).getY() == top) {
				if (category == 1) {
					((ActivityHomePage) getActivity()).focusHomeNavi();
				} else {
					getActivity().findViewById(NAVI[category]).requestFocus();
				}
				return true;
			}
		}
		return false;
	}

	/**
	 * A song goes to the player ("flags" 1, the record as "ImageBean"); any other tile opens its
	 * screen at tab "flags", for a result.
	 */
	void open(DataRecord record) {
		Intent intent = new Intent();
		if (record.isSong()) {
			intent.setClassName(getActivity(), PACKAGE + "ActivityPlay");
			intent.putExtra("flags", 1);
			intent.putExtra("ImageBean", record);
			getActivity().startActivity(intent);
		} else {
			int screen = screenOf(record);
			intent.setClassName(getActivity(), PACKAGE + SCREENS[screen]);
			intent.putExtra("flags", tabOf(record));
			getActivity().startActivityForResult(intent, screen);
		}
	}

	/** The category (2..7) whose screen a non-song tile opens: this fragment's own. */
	int screenOf(DataRecord record) {
		return category;
	}

	/** The tab of that screen: the first. */
	int tabOf(DataRecord record) {
		return 0;
	}
}
