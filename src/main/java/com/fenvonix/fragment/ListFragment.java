package com.fenvonix.fragment;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvonix.model.DataRecord;
import com.fenvonix.model.DataSet;
import com.fenvonix.model.ItemRequest;
import com.fenvonix.model.MediaEvent;
import com.fenvonix.net.Requester;
import com.fenvonix.util.ItemKeys;
import com.quavimex.epgletv.activity.CategoryActivity;
import com.quavimex.epgletv.activity.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeMap;

/**
 * The list page the category screens share, one per list type: a paged song list (types 7 and 22,
 * matched by dataKey) and/or a page of records (type 6, matched by recordKey). It shows the type's
 * default list, the list of a record or an item, or a keyword search; type 15 is the search page,
 * whose keyword the remote's digit keys type. OK plays a song, opens a singer's songs or a
 * record's list.
 */
public class ListFragment extends Fragment implements View.OnClickListener,
		View.OnFocusChangeListener {

	/** Songs asked for per request. */
	static final int PAGE_SIZE = 16;

	/** Which list this is (1 all shows, 2 billboard, 4..19 the screens' lists, 15 search). */
	public int listType;
	/** True from creation until the view is gone; the screens route data only then. */
	public boolean ready = false;
	/** Key of this page's record request (type 6). */
	public String recordKey = "";
	/** Key of this page's song list request (types 7 and 22). */
	public String dataKey = "";

	DataRecord record = null;
	DataSet item = null;
	/** The search keyword (null: not a search) and its type ("$$" or "": any). */
	String keyword = null;
	String extra = "$$";
	/** The home-category page code whose records this page shows (null: none). */
	protected String pageCode = null;

	HashMap<Integer, DataRecord> records = null;
	ArrayList<DataSet> items = new ArrayList<DataSet>();
	int requestedPage = 0;
	/** Set from sending a first page until it comes: the rows shown stay until then. */
	boolean waiting = false;

	TextView titleView = null;
	LinearLayout itemLayout = null;

	public static ListFragment newDefaultInstance(int type) {
		return withArgs(new ListFragment(), type, new Bundle());
	}

	public static ListFragment newInstance(int type, DataRecord record) {
		Bundle args = new Bundle();
		args.putSerializable("record", record);
		return withArgs(new ListFragment(), type, args);
	}

	public static ListFragment newInstance(int type, DataSet item) {
		Bundle args = new Bundle();
		args.putSerializable("item", item);
		return withArgs(new ListFragment(), type, args);
	}

	public static ListFragment newInstance(int type, String keyword, String extra) {
		Bundle args = new Bundle();
		args.putString("keyword", keyword);
		args.putString("extra", extra);
		return withArgs(new ListFragment(), type, args);
	}

	protected static <T extends ListFragment> T withArgs(T fragment, int type, Bundle args) {
		args.putInt("type", type);
		fragment.setArguments(args);
		fragment.listType = type;
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			listType = args.getInt("type", listType);
			record = (DataRecord) args.getSerializable("record");
			item = (DataSet) args.getSerializable("item");
			keyword = args.getString("keyword", listType == 15 ? "" : null);
			extra = args.getString("extra", "$$");
		}
		ready = true;
		load();
	}

	/** Sends this page's request: its record page, or else its song list. */
	void load() {
		if (pageCode != null) {
			ItemRequest request = new ItemRequest(pageCode, "0", "0");
			recordKey = ItemKeys.keyOf(request);
			Requester.request(getActivity(), request);
			return;
		}
		if (record != null && !record.isSong() && !"4".equals(record.getType())
				&& !"5".equals(record.getType())) {
			return;
		}
		items = new ArrayList<DataSet>();
		requestedPage = 0;
		dataKey = "list/" + listType + "/" + source(1);
		waiting = true;
		requestPage(1);
	}

	/** Asks for page n of the song list; page 1 comes back as type 7, later ones as type 22. */
	void requestPage(int n) {
		requestPage(n, n == 1 ? MediaEvent.LIST : MediaEvent.LIST_PAGE, n == 1 ? null : n);
	}

	void requestPage(int n, int type, Integer index) {
		requestedPage = n;
		String[] s = source(n).split("\n", 2);
		try {
			Requester.requestList(getActivity(), dataKey, s[0], new JSONObject(s[1]), type, index);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The request for page n: its rainbow_api name, a newline, its tables. A keyword searches; a
	 * record or item asks for its songs (a song list, a singer's songs, or the song itself); else
	 * the song list the configuration names for this type (Requester reads the id an m_conf key
	 * names).
	 */
	String source(int n) {
		String pageNum = String.valueOf(n);
		String size = String.valueOf(PAGE_SIZE);
		if (keyword != null) {
			String type = extra == null || extra.equals("$$") || extra.equals("") ? "0" : extra;
			return "search\n" + tables("req_search", "keyword", keyword, "type", type, "page_num",
					pageNum, "page_size", size);
		}
		String id = record != null ? record.getId() : item != null ? String.valueOf(item.getItemId())
				: defaultList(listType);
		String kind = record != null ? record.getType() : item != null ? item.getType() : "5";
		if ("4".equals(kind)) {
			return "getsingersongs\n" + tables("req_getsingersong", "id", id, "type", "0",
					"page_num", pageNum, "page_size", size);
		} else if ("5".equals(kind)) {
			return "getgedan\n" + tables("req_gedan", "id", id, "page_num", pageNum, "page_size",
					size);
		}
		return "getsong\n" + tables("req_getsong", "id", id);
	}

	/**
	 * The m_conf key naming the song list each list type shows by default: 1 Ych all shows, 2 Ych
	 * billboard, 4 MV hot, 5 MV all music, 6 KTV all songs, 8, 9, 10, 12 and 13 the TS tabs
	 * (child, opera, duet, oldies, western), 14 Kjgn special, 16 Ych newest, 17 GQ all songs, 18 Kjgn rank, 19
	 * KTV hot.
	 */
	static final String[] DEFAULT_LISTS = { "", "ui_ych_more", "ych_billboard_gedan", "",
			"mv_hot_gedan", "mv_all_gedan", "ktv_default_gedan", "", "ts_child_gedan",
			"ts_xiqu_gedan", "ts_double_gedan", "", "ts_hjlg_gedan", "ts_ouxi_gedan",
			"kjgn_special_gedan", "", "ych_new_gedan", "gq_all_gedan", "kjgn_rank_gedan",
			"ktv_hot_gedan" };

	static String defaultList(int type) {
		return type >= 0 && type < DEFAULT_LISTS.length ? DEFAULT_LISTS[type] : "";
	}

	/** {table:[{field:value, ...}]}. */
	static String tables(String table, String... fieldsAndValues) {
		try {
			JSONObject row = new JSONObject();
			for (int i = 0; i + 1 < fieldsAndValues.length; i += 2) {
				row.put(fieldsAndValues[i], fieldsAndValues[i + 1]);
			}
			return new JSONObject().put(table, new JSONArray().put(row)).toString();
		} catch (JSONException e) {
			return "{}";
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_category_list, container, false);
		titleView = (TextView) view.findViewById(R.id.tv_list_title);
		itemLayout = (LinearLayout) view.findViewById(R.id.linear_list_items);
		show();
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		ready = false;
		titleView = null;
		itemLayout = null;
	}

	public boolean isShowing() {
		return isAdded() && !isRemoving();
	}

	/** Type 6: the records of this page by slot. */
	public void setRecords(HashMap<Integer, DataRecord> map) {
		records = map;
		show();
	}

	/** Type 5: replaces the record with the same id and type. */
	public void setRecord(DataRecord changed) {
		if (records == null) {
			return;
		}
		for (Integer slot : records.keySet()) {
			DataRecord old = records.get(slot);
			if (old.getId().equals(changed.getId()) && old.getType().equals(changed.getType())) {
				records.put(slot, changed);
			}
		}
		show();
	}

	/** Type 5: replaces the item with the same id. */
	public void setDataSet(DataSet changed) {
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).getItemId() == changed.getItemId()) {
				items.set(i, changed);
			}
		}
		show();
	}

	/** Type 7: the list's first page. */
	public void setValue(ArrayList<DataSet> list) {
		items = new ArrayList<DataSet>(list);
		waiting = false;
		show();
	}

	/** Type 22: page index (1-based) of the list, put in its place. */
	public void setValueAt(ArrayList<DataSet> list, int index) {
		int from = (index - 1) * PAGE_SIZE;
		for (int i = 0; i < list.size(); i++) {
			if (from + i < items.size()) {
				items.set(from + i, list.get(i));
			} else {
				items.add(list.get(i));
			}
		}
		show();
	}

	/** Type 22 without an index: appended. */
	public void addValue(ArrayList<DataSet> list) {
		items.addAll(list);
		show();
	}

	/**
	 * A remote key: on a search (the search page, type 15) a digit or letter is added to the
	 * keyword and DEL takes the last one off; the search is sent again.
	 */
	public void handleKey(int keyCode) {
		if (keyword == null) {
			return;
		}
		if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
			keyword += (char) ('0' + keyCode - KeyEvent.KEYCODE_0);
		} else if (keyCode >= KeyEvent.KEYCODE_A && keyCode <= KeyEvent.KEYCODE_Z) {
			keyword += (char) ('A' + keyCode - KeyEvent.KEYCODE_A);
		} else if (keyCode == KeyEvent.KEYCODE_DEL && keyword.length() > 0) {
			keyword = keyword.substring(0, keyword.length() - 1);
		} else {
			return;
		}
		load();
		show();
	}

	/** The title line: the search keyword, or the record or item this list is for. */
	String title() {
		if (keyword != null) {
			return getString(R.string.category_search) + keyword;
		}
		return record != null ? record.getLabel() : item != null ? item.getLabel() : "";
	}

	/**
	 * The rows: the records, then the items; a song list that came empty shows the "none" row.
	 * Rows are changed in place, so the focused one keeps the focus (a focused row taken out
	 * hands it to the screen's first tab); a list grown shorter moves it to its last row first.
	 */
	void show() {
		if (itemLayout == null) {
			return;
		}
		titleView.setText(title());
		int count = 0;
		if (records != null) {
			for (DataRecord r : new TreeMap<Integer, DataRecord>(records).values()) {
				setRow(count++, r.getLabel(), r);
			}
		}
		for (DataSet s : items) {
			setRow(count++, s.getSinger().length() == 0 ? s.getLabel() : s.getLabel() + "  -  "
					+ s.getSinger(), s);
		}
		if (count == 0 && waiting) {
			return;
		} else if (count == 0 && dataKey.length() > 0) {
			setRow(count++, getString(R.string.play_search_none), null);
		}
		View focused = itemLayout.getFocusedChild();
		if (focused != null && count > 0 && itemLayout.indexOfChild(focused) >= count) {
			itemLayout.getChildAt(count - 1).requestFocus();
		}
		itemLayout.removeViews(count, itemLayout.getChildCount() - count);
	}

	/** Row index shows this text and stands for tag: the row already there, or a new one. */
	void setRow(int index, String text, Object tag) {
		if (index < itemLayout.getChildCount()) {
			((TextView) itemLayout.getChildAt(index)).setText(text);
			itemLayout.getChildAt(index).setTag(tag);
		} else {
			addRow(text, tag);
		}
	}

	void addRow(String text, Object tag) {
		TextView row = new TextView(getActivity());
		row.setText(text);
		row.setTextSize(22);
		row.setPadding(16, 6, 16, 6);
		row.setTextColor(new ColorStateList(new int[][] { { android.R.attr.state_focused }, {} },
				new int[] { Color.BLACK, Color.WHITE }));
		StateListDrawable frame = new StateListDrawable();
		frame.addState(new int[] { android.R.attr.state_focused }, new ColorDrawable(Color.YELLOW));
		frame.addState(new int[] {}, new ColorDrawable(0xff303840));
		row.setBackgroundDrawable(frame);
		row.setFocusable(true);
		row.setTag(tag);
		row.setOnClickListener(this);
		row.setOnFocusChangeListener(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.bottomMargin = 4;
		itemLayout.addView(row, lp);
	}

	/** Focus on the last song asks for the next page while the pages so far came full. */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus && !items.isEmpty() && v.getTag() == items.get(items.size() - 1)
				&& items.size() >= requestedPage * PAGE_SIZE) {
			requestPage(requestedPage + 1);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getTag() instanceof DataSet) {
			open((DataSet) v.getTag());
		} else if (v.getTag() != null) {
			open((DataRecord) v.getTag());
		}
	}

	/** A song plays ("flags" 4, "MusicBean"); a singer opens their songs (the screen's list). */
	void open(DataSet choice) {
		if ("4".equals(choice.getType())) {
			((CategoryActivity) getActivity()).showSingerList(choice);
			return;
		}
		Intent intent = new Intent();
		intent.setClassName(getActivity(), "com.quavimex.epgletv.activity.ActivityPlay");
		intent.putExtra("flags", 4);
		intent.putExtra("MusicBean", choice);
		startActivity(intent);
	}

	/** A song record plays ("flags" 1, "ImageBean"); another record opens its list (the screen's). */
	void open(DataRecord choice) {
		if (choice.isSong()) {
			Intent intent = new Intent();
			intent.setClassName(getActivity(), "com.quavimex.epgletv.activity.ActivityPlay");
			intent.putExtra("flags", 1);
			intent.putExtra("ImageBean", choice);
			startActivity(intent);
		} else {
			((CategoryActivity) getActivity()).showSongList(choice);
		}
	}
}
