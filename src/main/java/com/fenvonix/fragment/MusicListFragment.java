package com.fenvonix.fragment;

import android.os.Bundle;

/**
 * The KTV screen's "by star" (list type 1: the singers, typed down by their initials; a singer
 * opens their songs) and "by language" (list type 2: the KTV page's song lists) tabs.
 */
public class MusicListFragment extends ListFragment {

	/** 5 while the star list is up and takes keys and pages. */
	public int starState = 0;
	/** 5 while the language list is up and takes pages. */
	public int yzState = 0;

	public static MusicListFragment newInstance(int listType) {
		return withArgs(new MusicListFragment(), listType, new Bundle());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (getArguments().getInt("type") == 1) {
			getArguments().putString("keyword", "");
			getArguments().putString("extra", "4");
			starState = 5;
		} else {
			pageCode = "ui_ktv";
			yzState = 5;
		}
		super.onCreate(savedInstanceState);
	}

	/** The star list's first page comes as its detail (type 10), as the KTV screen routes it. */
	@Override
	void requestPage(int n) {
		if (n == 1 && listType == 1) {
			requestPage(n, 10, null);
		} else {
			super.requestPage(n);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		starState = 0;
		yzState = 0;
	}
}
