package com.quavimex.epg.fragment;

import android.os.Bundle;

import com.fenvonix.fragment.ListFragment;
import com.fenvonix.util.AppPaths;

/**
 * The YJ screen's panel: the records of the YJ category page. A song plays; a song list or a
 * singer opens their songs.
 */
public class PanelFragment extends ListFragment {

	public PanelFragment() {
		withArgs(this, 0, new Bundle());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		pageCode = AppPaths.CATEGORY_CODES[6];
		super.onCreate(savedInstanceState);
	}
}
