package com.fenvonix.fragment;

import android.os.Bundle;
import android.view.View;

import com.fenvonix.model.DataRecord;
import com.fenvonix.model.DataSet;
import com.fenvonix.model.MediaEvent;

import java.util.ArrayList;

/**
 * The personal song book: its programmes (the song lists of the first topic page, m_conf ui_zt)
 * and, once one is chosen, that programme's songs below them. OK on a song plays it.
 */
public class SrgbFragment extends ListFragment {

	/** 2 the programmes are shown; 1 a programme's songs are shown. */
	public int listMode = 2;

	public SrgbFragment() {
		withArgs(this, 0, new Bundle());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		pageCode = "ui_zt";
		super.onCreate(savedInstanceState);
	}

	/** A programme asks for its songs (type 22, appended to an emptied list). */
	@Override
	void open(DataRecord choice) {
		if (!"5".equals(choice.getType())) {
			super.open(choice);
			return;
		}
		record = choice;
		items = new ArrayList<DataSet>();
		listMode = 1;
		dataKey = "book/" + choice.getId();
		requestPage(1, MediaEvent.LIST_PAGE, null);
		show();
	}

	/** Moves the focus by delta rows. */
	public void scroll(int delta) {
		if (itemLayout == null) {
			return;
		}
		View focused = itemLayout.findFocus();
		int at = focused == null ? 0 : itemLayout.indexOfChild(focused) + delta;
		at = Math.max(0, Math.min(itemLayout.getChildCount() - 1, at));
		if (at < itemLayout.getChildCount()) {
			itemLayout.getChildAt(at).requestFocus();
		}
	}
}
