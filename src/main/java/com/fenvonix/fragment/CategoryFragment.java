package com.fenvonix.fragment;

import android.os.Bundle;

/**
 * A group page ("a list of lists"): the records of a topic page (m_conf ui_zt: key 1 the first,
 * the others the second), chosen by key: 1 the categories (and the song-request record), 2 the MV
 * topics, 3 the album recommendations.
 */
public class CategoryFragment extends ListFragment {

	/** The key this page was made for. */
	public int categoryId;

	public static CategoryFragment newInstance(int key) {
		Bundle args = new Bundle();
		args.putInt("key", key);
		CategoryFragment fragment = withArgs(new CategoryFragment(), 0, args);
		fragment.categoryId = key;
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		categoryId = getArguments().getInt("key");
		pageCode = categoryId == 1 ? "ui_zt" : "ui_zt:1";
		super.onCreate(savedInstanceState);
	}
}
