package com.fenvonix.fragment;

import android.os.Bundle;

import com.fenvonix.model.DataRecord;
import com.fenvonix.util.AppPaths;
import com.quavimex.epgletv.activity.ActivityYch;

/**
 * The Ych screen's home tab: the records of the Ych category page. A song plays; a song list opens
 * its shows in the all-shows tab (ActivityYch.showData).
 */
public class HomepageFragment extends ListFragment {

	public HomepageFragment() {
		withArgs(this, 0, new Bundle());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		pageCode = AppPaths.CATEGORY_CODES[1];
		super.onCreate(savedInstanceState);
	}

	@Override
	void open(DataRecord choice) {
		if (choice.isSong()) {
			super.open(choice);
		} else {
			((ActivityYch) getActivity()).showData(choice);
		}
	}
}
