package com.fenvonix.fragment;

import android.os.Bundle;

import com.fenvonix.model.DataRecord;

/**
 * Category 5, GQ; its tiles open the GQ screen at tab "flags" (0 single songs, 1 all songs).
 */
public class GqFragment extends TileFragment {

	public int flags = 0;

	public GqFragment() {
		super(5);
	}

	public static GqFragment newInstance(int flags) {
		GqFragment fragment = new GqFragment();
		Bundle args = new Bundle();
		args.putInt("flags", flags);
		fragment.setArguments(args);
		fragment.flags = flags;
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		flags = getArguments() == null ? flags : getArguments().getInt("flags");
	}

	@Override
	int tabOf(DataRecord record) {
		return flags;
	}
}
