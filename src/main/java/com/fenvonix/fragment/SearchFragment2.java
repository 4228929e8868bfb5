package com.fenvonix.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.fenvonix.model.DataSet;

import java.util.ArrayList;

/**
 * The Kjgn screen's search tab: the songs whose initials start with the digits and letters typed
 * while a result has the focus (all songs before any are typed).
 */
public class SearchFragment2 extends ListFragment implements View.OnKeyListener {

	public SearchFragment2() {
		Bundle args = new Bundle();
		args.putString("keyword", "");
		withArgs(this, 0, args);
	}

	/** Type 7: the result of the search with this key. */
	public void setKeyValue(String key, ArrayList<DataSet> value) {
		if (key.equals(dataKey)) {
			setValue(value);
		}
	}

	@Override
	void show() {
		super.show();
		for (int i = 0; itemLayout != null && i < itemLayout.getChildCount(); i++) {
			itemLayout.getChildAt(i).setOnKeyListener(this);
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9
						|| keyCode >= KeyEvent.KEYCODE_A && keyCode <= KeyEvent.KEYCODE_Z
						|| keyCode == KeyEvent.KEYCODE_DEL)) {
			handleKey(keyCode);
			return true;
		}
		return false;
	}
}
