package com.fenvonix.fragment;

import android.os.Bundle;

import com.fenvonix.model.DataRecord;
import com.fenvonix.util.AppPaths;
import com.quavimex.epgletv.activity.ActivityGq;

/**
 * The GQ screen's single-song tab: the records of the GQ category page. A song plays; a song list
 * opens its songs in the all-songs list (ActivityGq.startPlayback).
 */
public class SingleMusicFragment extends ListFragment {

	public SingleMusicFragment() {
		withArgs(this, 0, new Bundle());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		pageCode = AppPaths.CATEGORY_CODES[4];
		super.onCreate(savedInstanceState);
	}

	@Override
	void open(DataRecord choice) {
		if (choice.isSong()) {
			super.open(choice);
		} else {
			((ActivityGq) getActivity()).startPlayback(choice);
		}
	}
}
