package com.fenvonix.fragment;

import com.fenvonix.model.DataRecord;

/**
 * Category 3, MV; a song list tile opens the MV screen's topics tab, others its home tab.
 */
public class MvFragment extends TileFragment {

	public MvFragment() {
		super(3);
	}

	@Override
	int tabOf(DataRecord record) {
		return "5".equals(record.getType()) ? 3 : 0;
	}
}
