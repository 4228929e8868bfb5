package com.fenvonix.fragment;

import android.os.Bundle;

/**
 * The KTV screen's "by pinyin" tab: the KTV songs whose initials start with the letters typed on
 * the remote.
 */
public class PinyinFragment extends ListFragment {

	/** 1 while the letters typed go to the search. */
	public int inputState = 0;

	public PinyinFragment() {
		Bundle args = new Bundle();
		args.putString("keyword", "");
		args.putString("extra", "3");
		withArgs(this, 0, args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inputState = 1;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		inputState = 0;
	}
}
