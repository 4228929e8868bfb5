package com.quavimex.epgletv.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.fenvonix.fragment.CategoryFragment;
import com.fenvonix.fragment.ListFragment;
import com.fenvonix.model.DataRecord;
import com.fenvonix.model.DataSet;
import com.fenvonix.model.MediaEvent;

/**
 * The frame the category screens share: the help and search buttons of the top bar, the mode field,
 * the list and category pages it opens in the screen's content container, the routers that hand
 * those pages their events, and the key hook that gives remote keys to the screen.
 */
public class CategoryActivity extends BaseActivity {

	/**
	 * The page shown: the screen's own tab (0 and up) or a page of this frame: -6 search results
	 * (list 15), -5 a singer's songs (list 14), -4 singer search results, -3 the ordered songs
	 * (list 18), -2 the song-request record (group 1), -1 the mic record.
	 */
	public int mode = 0;

	/** The list page last opened in the container. */
	ListFragment listFragment = null;
	/** The group page last opened in the container. */
	CategoryFragment categoryFragment = null;

	ImageView helpButton;
	ImageView searchButton;
	ImageView bottomBg;

	/** The content container the screen named in initContainer. */
	int containerId = 0;

	/**
	 * A selection to open once when the screen's all-songs tab is shown: a record, an item, or a
	 * keyword with its search type ("$$": none, defaultParam then).
	 */
	boolean hasPendingSelection = false;
	DataRecord pendingRecord = null;
	DataSet pendingData = null;
	String pendingKeyword = "";
	String pendingExtra = "$$";
	String defaultParam = "$$";

	Bitmap helpBitmap, helpFocusBitmap, searchBitmap, searchFocusBitmap;

	/** The frame's own buttons get their own listener: the screens' onClick ignores them. */
	final FrameListener frameListener = new FrameListener();

	/** Finds the help and search buttons (absent on some screens). */
	void initViews() {
		helpButton = (ImageView) findViewById(R.id.iv_help);
		searchButton = (ImageView) findViewById(R.id.iv_search);
		if (helpButton != null) {
			helpButton.setOnClickListener(frameListener);
			helpButton.setOnFocusChangeListener(frameListener);
		}
		if (searchButton != null) {
			searchButton.setOnClickListener(frameListener);
			searchButton.setOnFocusChangeListener(frameListener);
		}
	}

	/** Remembers the container the frame opens its pages in. */
	void initContainer(int containerId) {
		this.containerId = containerId;
	}

	/** Decodes the frame's images again (onStart) and puts them on the buttons. */
	void loadCommonBitmaps() {
		helpBitmap = decodeBitmap(R.drawable.pic_help);
		helpFocusBitmap = decodeBitmap(R.drawable.pic_help_focus);
		searchBitmap = decodeBitmap(R.drawable.pic_search);
		searchFocusBitmap = decodeBitmap(R.drawable.pic_search_focus);
		if (helpButton != null) {
			helpButton.setImageBitmap(helpButton.isFocused() ? helpFocusBitmap : helpBitmap);
		}
		if (searchButton != null) {
			searchButton.setImageBitmap(searchButton.isFocused() ? searchFocusBitmap : searchBitmap);
		}
	}

	/** Opens the search page (-6): list 15, whose keyword the digit keys type. */
	void showSearchPage() {
		mode = -6;
		listFragment = ListFragment.newDefaultInstance(15);
		replaceFragment(listFragment, containerId);
	}

	/** Shows the default list of this type, keeping one of that type that is showing. */
	void showPage(int containerId, int listType) {
		if (listFragment == null || !listFragment.isShowing() || listFragment.listType != listType) {
			listFragment = ListFragment.newDefaultInstance(listType);
			replaceFragment(listFragment, containerId);
		}
	}

	/** The list of this type for a record. */
	public void openPage(int containerId, int listType, DataRecord record) {
		listFragment = ListFragment.newInstance(listType, record);
		replaceFragment(listFragment, containerId);
	}

	/** The list of this type for an item (a singer's songs for a singer). */
	public void openPage(int containerId, int listType, DataSet item) {
		listFragment = ListFragment.newInstance(listType, item);
		replaceFragment(listFragment, containerId);
	}

	/** The list of this type for a keyword search. */
	public void openPage(int containerId, int listType, String keyword, String param) {
		listFragment = ListFragment.newInstance(listType, keyword, param);
		replaceFragment(listFragment, containerId);
	}

	/**
	 * A list record chosen on a page of this frame: its songs (-5). The focus goes to the search
	 * button first, as the page it was on is replaced (else it falls to the first tab).
	 */
	public void showSongList(DataRecord record) {
		parkFocus();
		mode = -5;
		openPage(containerId, 14, record);
	}

	/** A singer chosen on a page of this frame: the singer's songs (-5). */
	public void showSingerList(DataSet singer) {
		parkFocus();
		mode = -5;
		openPage(containerId, 14, singer);
	}

	void parkFocus() {
		if (searchButton != null) {
			searchButton.requestFocus();
		}
	}

	/** Shows the group page with this key, keeping it when it is showing. */
	void showCategory(int containerId, int key) {
		if (categoryFragment == null || !categoryFragment.isShowing()
				|| categoryFragment.categoryId != key) {
			categoryFragment = CategoryFragment.newInstance(key);
			replaceFragment(categoryFragment, containerId);
		}
	}

	/** Takes the page out of the container. */
	void clearContainer(int containerId) {
		Fragment shown = getSupportFragmentManager().findFragmentById(containerId);
		if (shown != null) {
			getSupportFragmentManager().beginTransaction().remove(shown).commit();
		}
	}

	/**
	 * Hands an event to the list page when it is showing with this type: a song list (7) or one of
	 * its pages (22, at its index or appended) by dataKey, records (6) by recordKey, a record or an
	 * item (5).
	 */
	void dispatchToList(int listType, MediaEvent event) {
		if (listFragment != null && listFragment.isShowing() && listFragment.listType == listType) {
			if (event.getType() == MediaEvent.LIST) {
				if (listFragment.dataKey.equals(event.getKey())) {
					listFragment.setValue(event.getItems());
				}
			} else if (event.getType() == MediaEvent.PAGE) {
				if (listFragment.recordKey.equals(event.getKey())) {
					listFragment.setRecords(event.getRecordMap());
				}
			} else if (event.getType() == MediaEvent.RECORD) {
				if (event.getRecord() != null) {
					listFragment.setRecord(event.getRecord());
				} else if (event.getDataSet() != null) {
					listFragment.setDataSet(event.getDataSet());
				}
			} else if (event.getType() == MediaEvent.LIST_PAGE) {
				if (listFragment.dataKey.equals(event.getKey())) {
					if (event.getIndex() != null) {
						listFragment.setValueAt(event.getItems(), event.getIndex().intValue());
					} else {
						listFragment.addValue(event.getItems());
					}
				}
			}
		}
	}

	/** Hands an event to the group page showing with this key: records (6), a record (5). */
	void dispatchToCategory(MediaEvent event, int key) {
		if (categoryFragment == null || !categoryFragment.isShowing()
				|| categoryFragment.categoryId != key) {
			return;
		}
		if (event.getType() == MediaEvent.PAGE) {
			if (categoryFragment.recordKey.equals(event.getKey())) {
				categoryFragment.setRecords(event.getRecordMap());
			}
		} else if (event.getType() == MediaEvent.RECORD) {
			if (event.getRecord() != null) {
				categoryFragment.setRecord(event.getRecord());
			}
		}
	}

	/** The mic-record page's events (-1); a screen that shows such a page routes them. */
	void dispatchToRecommend(MediaEvent event) {
	}

	/** The singer-search page's events (-4); a screen that shows such a page routes them. */
	void dispatchToSearch(MediaEvent event) {
	}

	/** A digit, letter or DEL key for the screen, which gives it to its search page. */
	public void dispatchKey(int keyCode) {
	}

	/** Page up (channel up) for the screen's list. */
	public void onScrollUp(int val) {
	}

	/** Page down (channel down) for the screen's list. */
	public void onScrollDown(int val) {
	}

	/** The key hook: the screens' onKeyDown takes BACK only, so keys reach the hooks from here. */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			int code = event.getKeyCode();
			if (code >= KeyEvent.KEYCODE_0 && code <= KeyEvent.KEYCODE_9
					|| code >= KeyEvent.KEYCODE_A && code <= KeyEvent.KEYCODE_Z
					|| code == KeyEvent.KEYCODE_DEL) {
				dispatchKey(code);
			} else if (code == KeyEvent.KEYCODE_PAGE_UP || code == KeyEvent.KEYCODE_CHANNEL_UP) {
				onScrollUp(-1);
			} else if (code == KeyEvent.KEYCODE_PAGE_DOWN || code == KeyEvent.KEYCODE_CHANNEL_DOWN) {
				onScrollDown(1);
			}
		}
		return super.dispatchKeyEvent(event);
	}

	/** Help opens the help screen; search opens the search page; focus swaps their images. */
	class FrameListener implements View.OnClickListener, View.OnFocusChangeListener {

		@Override
		public void onClick(View v) {
			if (v == helpButton) {
				Intent intent = new Intent();
				intent.setClassName(CategoryActivity.this,
						"com.quavimex.epgletv.activity.ActivityHelp");
				startActivity(intent);
				overridePendingTransition(R.anim.right_enter, R.anim.left_out);
			} else if (v == searchButton) {
				showSearchPage();
			}
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (v == helpButton) {
				helpButton.setImageBitmap(hasFocus ? helpFocusBitmap : helpBitmap);
			} else if (v == searchButton) {
				searchButton.setImageBitmap(hasFocus ? searchFocusBitmap : searchBitmap);
			}
		}
	}
}
