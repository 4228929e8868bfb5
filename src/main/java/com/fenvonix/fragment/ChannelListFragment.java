package com.fenvonix.fragment;

import android.os.Bundle;

import com.fenvonix.model.DataRecord;
import com.fenvonix.util.AppPaths;
import com.quavimex.epgletv.activity.ActivityTs;

/**
 * The TS screen's music-live tab: the channels (records) of the TS category page. A song plays; a
 * song list opens its songs in the ouxi tab (ActivityTs.showPage).
 */
public class ChannelListFragment extends ListFragment {

	public ChannelListFragment() {
		withArgs(this, 0, new Bundle());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		pageCode = AppPaths.CATEGORY_CODES[5];
		super.onCreate(savedInstanceState);
	}

	@Override
	void open(DataRecord choice) {
		if (choice.isSong()) {
			super.open(choice);
		} else {
			((ActivityTs) getActivity()).showPage(choice);
		}
	}
}
