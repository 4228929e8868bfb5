package com.fenvonix.fragment;

import android.os.Bundle;

import com.fenvonix.model.DataRecord;
import com.fenvonix.util.AppPaths;
import com.quavimex.epgletv.activity.ActivityMv;

/**
 * The MV screen's home tab: the records of the MV category page. A song plays; a song list opens
 * its songs in the all-music tab (ActivityMv.showAllMusic).
 */
public class HomeFragment extends ListFragment {

	public HomeFragment() {
		withArgs(this, 0, new Bundle());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		pageCode = AppPaths.CATEGORY_CODES[2];
		super.onCreate(savedInstanceState);
	}

	@Override
	void open(DataRecord choice) {
		if (choice.isSong()) {
			super.open(choice);
		} else {
			((ActivityMv) getActivity()).showAllMusic(choice);
		}
	}
}
