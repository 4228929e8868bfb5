package com.fenvonix.fragment;

import android.os.Bundle;
import android.view.KeyEvent;

import com.quavimex.epgletv.activity.R;

/**
 * The KTV screen's "by word count" tab: a digit key 1..9 picks the length of the song names, and
 * the KTV songs with names that long are listed.
 */
public class SortFragment extends ListFragment {

	/** 9 while the digit keys choose the word count. */
	public int keyState = 0;
	/** The chosen word count; 0 before one is chosen. */
	int words = 0;

	public SortFragment() {
		withArgs(this, 0, new Bundle());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		keyState = 9;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		keyState = 0;
	}

	/** Nothing is listed before a word count is chosen. */
	@Override
	void load() {
		if (words > 0) {
			super.load();
		}
	}

	@Override
	String source(int n) {
		return "search\n" + tables("req_search", "keyword", "", "type", "3", "words",
				String.valueOf(words), "page_num", String.valueOf(n), "page_size",
				String.valueOf(PAGE_SIZE));
	}

	@Override
	public void handleKey(int keyCode) {
		if (keyCode >= KeyEvent.KEYCODE_1 && keyCode <= KeyEvent.KEYCODE_9) {
			words = keyCode - KeyEvent.KEYCODE_0;
			load();
			show();
		}
	}

	@Override
	String title() {
		return getString(R.string.category_words) + (words > 0 ? String.valueOf(words) : "");
	}
}
