package com.fenvonix.fragment;

import android.os.Bundle;

import com.fenvonix.model.DataRecord;
import com.quavimex.epgletv.activity.ActivityMv;

/**
 * The MV screen's new-releases tab: the release lists (the first topic page, m_conf ui_zt), or the
 * group a type-41 event names while awaitingInitData. A release list opens its songs (list 16,
 * ActivityMv.showNewMusic).
 */
public class MusicFragment extends ListFragment {

	/** Set while the page waits for its group (type 41). */
	public boolean awaitingInitData = false;

	public MusicFragment() {
		withArgs(this, 0, new Bundle());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		pageCode = "ui_zt";
		super.onCreate(savedInstanceState);
	}

	/** Type 41: the group to show; its page is asked for. */
	public void showInitData(String groupId) {
		awaitingInitData = false;
		pageCode = groupId;
		load();
	}

	@Override
	void open(DataRecord choice) {
		if (choice.isSong()) {
			super.open(choice);
		} else {
			((ActivityMv) getActivity()).showNewMusic(choice);
		}
	}
}
