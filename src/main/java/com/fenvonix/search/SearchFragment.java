package com.fenvonix.search;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvonix.model.DataSet;
import com.fenvonix.net.Requester;
import com.fenvonix.util.ItemKeys;
import com.quavimex.epgletv.activity.ActivityPlay;
import com.quavimex.epgletv.activity.R;

import java.util.ArrayList;

/**
 * The player's search panel: a keyword (pinyin initials), the search button and the songs found;
 * OK on a song adds it to the player's list and plays it (ActivityPlay.addItem).
 */
public class SearchFragment extends Fragment implements View.OnClickListener {

	/** True from a search until its reply. */
	public boolean waitingForResult = false;
	/** The key of the last search (ItemKeys.searchKey); only its reply is shown. */
	public String requestKey = "";

	EditText keywordInput;
	LinearLayout resultList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_play_search, container, false);
		keywordInput = (EditText) view.findViewById(R.id.et_play_search);
		resultList = (LinearLayout) view.findViewById(R.id.linear_play_search_result);
		view.findViewById(R.id.tv_play_search_go).setOnClickListener(this);
		keywordInput.requestFocus();
		return view;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_play_search_go) {
			String keyword = keywordInput.getText().toString().trim();
			requestKey = ItemKeys.searchKey("0", "0", "0", keyword, "$$", 1, 0);
			waitingForResult = true;
			Requester.search(getActivity(), "0", "0", 1, 10, "0", keyword, "$$");
		} else {
			((ActivityPlay) getActivity()).addItem((DataSet) v.getTag());
		}
	}

	/** The reply to the last search (its key): the songs found, the first one focused. */
	public void onSearchResult(String key, ArrayList<DataSet> items) {
		waitingForResult = false;
		if (resultList == null) {
			return;
		}
		resultList.removeAllViews();
		if (items == null || items.isEmpty()) {
			TextView none = new TextView(getActivity());
			none.setText(R.string.play_search_none);
			resultList.addView(none);
			return;
		}
		for (DataSet item : items) {
			addResult(item);
		}
		resultList.getChildAt(0).requestFocus();
	}

	/** One more song in the list. */
	public void addResult(DataSet item) {
		if (resultList == null) {
			return;
		}
		TextView row = (TextView) LayoutInflater.from(getActivity()).inflate(
				R.layout.item_play_search, resultList, false);
		row.setText(item.getLabel() + "  " + item.getSinger());
		row.setTag(item);
		row.setOnClickListener(this);
		resultList.addView(row);
	}
}
