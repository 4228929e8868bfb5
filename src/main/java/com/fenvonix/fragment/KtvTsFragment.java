package com.fenvonix.fragment;

import com.fenvonix.model.DataRecord;

/**
 * Categories 4 (KTV) and 6 (TS) share this fragment; type tells which it shows.
 */
public class KtvTsFragment extends TileFragment {

	public FragmentType type = FragmentType.KTV;

	public KtvTsFragment() {
		super(4);
	}

	public static KtvTsFragment newInstance(FragmentType type) {
		KtvTsFragment fragment = new KtvTsFragment();
		fragment.type = type;
		fragment.category = type == FragmentType.KTV ? 4 : 6;
		return fragment;
	}

	/** On KTV a singer tile opens the "by star" tab. */
	@Override
	int tabOf(DataRecord record) {
		return type == FragmentType.KTV && "4".equals(record.getType()) ? 1 : 0;
	}
}
