package com.fenvonix.fragment;

import com.fenvonix.model.DataRecord;
import com.fenvonix.model.ItemRequest;
import com.fenvonix.net.Requester;
import com.fenvonix.util.ItemKeys;
import com.quavimex.epgletv.activity.ActivityHomePage;

/**
 * Category 1, the home wall. Its tiles lead to the screen of what they show: a singer to KTV by
 * star, a song list to GQ's all songs, an activity to YJ.
 */
public class MainFragment extends TileFragment {

	public MainFragment() {
		super(1);
	}

	/** Requests a group page; its reply is routed here like the home page's own. */
	public void loadGroup(String groupId) {
		ItemRequest request = new ItemRequest(groupId, "0", "0");
		((ActivityHomePage) getActivity()).categoryIds.put(ItemKeys.keyOf(request), 1);
		Requester.request(getActivity(), request);
	}

	@Override
	int screenOf(DataRecord record) {
		if ("4".equals(record.getType())) {
			return 4;
		} else if ("5".equals(record.getType())) {
			return 5;
		}
		return 7;
	}

	@Override
	int tabOf(DataRecord record) {
		return "6".equals(record.getType()) ? 0 : 1;
	}
}
