package com.fenvonix.fragment;

import android.os.Bundle;

import com.fenvonix.util.AppPaths;

/**
 * The Kjgn screen's hot-recommendations tab: the records of the home page. A song plays; a song
 * list or a singer opens their songs.
 */
public class RecommendFragment extends ListFragment {

	public RecommendFragment() {
		withArgs(this, 0, new Bundle());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		pageCode = AppPaths.CATEGORY_CODES[0];
		super.onCreate(savedInstanceState);
	}
}
