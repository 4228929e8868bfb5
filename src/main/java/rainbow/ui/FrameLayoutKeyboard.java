/*
 * An on-screen search keyboard: a grid of 38 keys (letters, digits, delete-one and clear) placed
 * to the right of two stacked input fields, only one of which is visible at a time. Key clicks go
 * through onClick into handleInput, which edits the visible field and restarts the delayed search
 * timer. search first looks for a cached "req_search" record with the same type and keyword and,
 * if it finds one, only refreshes the showing results view; otherwise it registers a new
 * SearchRequestTask. setCallbacks must be called first: without a source and a prompt listener,
 * searches and prompt resets do nothing.
 */
package rainbow.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.util.StringUtil;
import com.view.FrameLayoutBase;
import com.quavimex.epgletv.activity.ActivityGlobalSearch;
import com.quavimex.epgletv.activity.ActivityPlayer;
import com.quavimex.epgletv.activity.BaseActivity;
import com.quavimex.epgletv.activity.R;

import rainbow.bean.InfoBase;
import rainbow.config.AppConfig;
import rainbow.dispatch.RequestBuilder;
import rainbow.dispatch.RequestRegistry;
import rainbow.listener.KeyCodeListener;
import rainbow.player.KeyHandler;
import rainbow.player.PageController;
import rainbow.player.PlaybackCallback;
import rainbow.task.SearchRequestTask;

public class FrameLayoutKeyboard extends FrameLayoutBase implements View.OnClickListener, KeyHandler {
	private static final int KEY_EVENT_PUSH = 1;
	private static final int KEY_EVENT_DELETE_ONE = 2;
	private static final int KEY_EVENT_DELETE_ALL = 3;
	private static final int KEY_EVENT_SWITCH_TO_FOCUS = 4;
	private static final int KEY_EVENT_SWITCH_TO_NORMAL = 5;
	/**
	 * Package-visible, unlike the other actions, so other classes in this package can pass it to
	 * handleInput.
	 */
	static final int KEY_EVENT_SEARCH = 6;
	private static final int KEY_EVENT_GET_TEXT = 7;

	/**
	 * editNormal starts GONE, so this field is the one shown at first. Neither field is focusable,
	 * so text reaches them only through handleInput.
	 */
	EditText editFocused;
	EditText editNormal = null;
	/**
	 * Supplies the search type and receives the hide and handleKey calls that this keyboard
	 * forwards.
	 */
	KeyHandler searchSource;
	/**
	 * Supplies the page size for requests and receives the prompt reset when the text becomes
	 * empty.
	 */
	PageController promptListener;
	/**
	 * Passed with each new search request to RequestRegistry; it may be null until setCallbacks
	 * runs.
	 */
	PlaybackCallback resultCallback = null;

	public FrameLayoutKeyboard(Context context) {
		super(context);
		buildKeys(context);
	}

	public FrameLayoutKeyboard(Context context, AttributeSet attrs) {
		super(context, attrs);
		buildKeys(context);
	}

	public FrameLayoutKeyboard(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		buildKeys(context);
	}

	/**
	 * Posted on AppConfig.handler 1000 ms after the last push or delete. Each edit removes it
	 * before posting again, so fast typing leads to a single search.
	 */
	Thread delayedSearch = new KeyboardThread(this);

	private synchronized void search(String keyword) {
		if (searchSource == null || promptListener == null) {
			return;
		}
		if (StringUtil.isEmpty(keyword)) {
			return;
		}

		// Player screens check cachedAds and all other screens check cachedMessages. An entry
		// whose first "req_search" record has this type and keyword counts as already fetched, so
		// the view is refreshed and no request is sent.
		if (getContext() instanceof ActivityPlayer) {
			int iLength = AppConfig.cachedAds.size();
			for (int i = 0; i < iLength; i++) {
				InfoBase ib = AppConfig.cachedAds.get(i).getFirst("req_search");
				if (ib == null) {
					continue;
				}
				if (ib.get("type").equals(searchSource.getType()) && ib.get("keyword") != null && ib.get("keyword").equals(keyword)) {
					if (getContext() instanceof ActivityGlobalSearch) {
						if (!((BaseActivity) getContext()).visible) {
							if (AppConfig.searchDialog != null && AppConfig.searchDialog.showing) {
								AppConfig.searchDialog.refresh();
							}
							return;
						} else {
							((ActivityGlobalSearch) getContext()).refresh();
							return;
						}
					}
					if (AppConfig.searchDialog != null && AppConfig.searchDialog.showing) {
						AppConfig.searchDialog.refresh();
					}
					return;
				}
			}
		} else {
			int iLength = AppConfig.cachedMessages.size();
			for (int i = 0; i < iLength; i++) {
				InfoBase ib = AppConfig.cachedMessages.get(i).getFirst("req_search");
				if (ib == null) {
					continue;
				}
				if (ib.get("type").equals(searchSource.getType()) && ib.get("keyword") != null && ib.get("keyword").equals(keyword)) {
					if (getContext() instanceof ActivityGlobalSearch) {
						if (!((BaseActivity) getContext()).visible) {
							if (AppConfig.searchDialog != null && AppConfig.searchDialog.showing) {
								AppConfig.searchDialog.refresh();
							}
							return;
						} else {
							((ActivityGlobalSearch) getContext()).refresh();
							return;
						}
					}
					if (AppConfig.searchDialog != null && AppConfig.searchDialog.showing) {
						AppConfig.searchDialog.refresh();
					}
					return;
				}
			}
		}
		// The count passed is twice the listener's page size, for example 12 for a page size of 6.
		InfoBase request = RequestBuilder.buildSearchRequest(keyword, 1, promptListener.getPageSize() * 2, searchSource.getType());
		RequestRegistry.registerRequest(new SearchRequestTask(request), resultCallback);
	}

	/**
	 * Ids go row by row: seven letters and then three digits in each row of ten. Id 35 is the
	 * delete-one label, 36 is the clear label and 37 is "0". Any other id gives "".
	 */
	private String keyLabel(int id) {
		String label = "";
		switch (id) {
			case 0 :
				label = "A";
				break;
			case 1 :
				label = "B";
				break;
			case 2 :
				label = "C";
				break;
			case 3 :
				label = "D";
				break;
			case 4 :
				label = "E";
				break;
			case 5 :
				label = "F";
				break;
			case 6 :
				label = "G";
				break;
			case 7 :
				label = "1";
				break;
			case 8 :
				label = "2";
				break;
			case 9 :
				label = "3";
				break;
			case 10 :
				label = "H";
				break;
			case 11 :
				label = "I";
				break;
			case 12 :
				label = "J";
				break;
			case 13 :
				label = "K";
				break;
			case 14 :
				label = "L";
				break;
			case 15 :
				label = "M";
				break;
			case 16 :
				label = "N";
				break;
			case 17 :
				label = "4";
				break;
			case 18 :
				label = "5";
				break;
			case 19 :
				label = "6";
				break;
			case 20 :
				label = "O";
				break;
			case 21 :
				label = "P";
				break;
			case 22 :
				label = "Q";
				break;
			case 23 :
				label = "R";
				break;
			case 24 :
				label = "S";
				break;
			case 25 :
				label = "T";
				break;
			case 26 :
				label = "U";
				break;
			case 27 :
				label = "7";
				break;
			case 28 :
				label = "8";
				break;
			case 29 :
				label = "9";
				break;
			case 30 :
				label = "V";
				break;
			case 31 :
				label = "W";
				break;
			case 32 :
				label = "X";
				break;
			case 33 :
				label = "Y";
				break;
			case 34 :
				label = "Z";
				break;
			case 35 :
				label = "回删";
				break;
			case 36 :
				label = "清空";
				break;
			case 37 :
				label = "0";
				break;
		}
		return label;
	}

	/**
	 * Key ids equal their index 0..37, and onClick and keyLabel depend on that. Left and right
	 * focus move by one id, wrapping between the last and first keys, and up and down move by ten
	 * ids, one row; down from 8 and 9 goes to the "0" key, id 37.
	 */
	private void buildKeys(Context context) {
		// The two input fields are added first, so they come before all 38 keys in the child
		// order.
		buildInputViews(context);

		SearchKeyView keyView;
		for (int i = 0; i < 38; i++) {
			keyView = new SearchKeyView(context);
			keyView.setId(i);
			if (i != 37) {
				keyView.setNextFocusRightId(i + 1);
			} else {
				keyView.setNextFocusRightId(0);
			}
			if (i > 0) {
				keyView.setNextFocusLeftId(i - 1);
			} else {
				keyView.setNextFocusLeftId(37);
			}
			// Only rows 0 to 2 get a down target, and the cap at 37 sends ids 27, 28 and 29 all to
			// the "0" key. Ids 30 to 37 keep the default focus search.
			if (i < 30) {
				keyView.setNextFocusDownId(Math.min(i + 10, 37));
			}
			if (i > 9) {
				keyView.setNextFocusUpId(i - 10);
			}
			// The top row has no up target. Each of its keys gets a KeyCodeListener for the up key
			// with this keyboard as handler, and handleKey passes that on to searchSource.
			if (i < 10) {
				keyView.setOnKeyListener(new KeyCodeListener(KeyEvent.KEYCODE_DPAD_UP, this));
			}
			LayoutParams params = new LayoutParams((int) (40 * com.config.AppConfig.widthScale), (int) (40 * com.config.AppConfig.widthScale));
			// Each cell is 40 scaled units plus 8 px. Columns 7 to 9 (the digits) get an extra
			// 21-unit gap from the letters, and 343 units clear the 313-wide input field. With
			// widthScale 1, id 16 goes to 6*48+343 = 631 and id 17 to 7*48+21+343 = 700.
			if (i % 10 > 6) {
				params.leftMargin = (int) ((i % 10) * (40 * com.config.AppConfig.widthScale + 8) + 21 * com.config.AppConfig.widthScale + 343 * com.config.AppConfig.widthScale);
			} else {
				params.leftMargin = (int) ((i % 10) * (40 * com.config.AppConfig.widthScale + 8) + 343 * com.config.AppConfig.widthScale);
			}
			// By its column (37 % 10 = 7), "0" would sit under 7. This moves it to column 8, under
			// the 8 key.
			if (i == 37) {
				params.leftMargin = (int) ((40 * com.config.AppConfig.widthScale + 8) * 8 + 21 * com.config.AppConfig.widthScale + 343 * com.config.AppConfig.widthScale);
			}
			// Rows are 48 px apart at scale 1, starting 10 units down. Ids 30 to 37 all share row
			// 3.
			params.topMargin = (int) ((i / 10) * (40 * com.config.AppConfig.widthScale + 8) + (10 * com.config.AppConfig.widthScale));
			keyView.setLayoutParams(params);
			keyView.setFocusable(true);
			keyView.setFocusableInTouchMode(true);
			keyView.setBackgroundResource(R.drawable.pic_key);
			// The two text-label keys, delete-one and clear, use their own text size dimension.
			if (i == 35 || i == 36) {
				keyView.setTextSize(context.getResources().getDimension(R.dimen.size_keybord2));
			} else {
				keyView.setTextSize(context.getResources().getDimension(R.dimen.size_keybord1));
			}
			keyView.setText(keyLabel(i));
			keyView.setInterfaceSearch(this);
			keyView.setOnClickListener(this);
			addView(keyView);
		}
	}

	/**
	 * Single entry point for every edit, synchronized. It writes to whichever field is visible,
	 * checking editFocused first. It returns text only for KEY_EVENT_GET_TEXT and null for every
	 * other action.
	 */
	public synchronized String handleInput(String keyLabel, int action) {
		String result = null;
		switch (action) {
			case KEY_EVENT_PUSH :
				if (editFocused.getVisibility() == View.VISIBLE) {
					String text = editFocused.getText().toString();
					editFocused.setText(text + keyLabel);
				} else if (editNormal.getVisibility() == View.VISIBLE) {
					String text = editNormal.getText().toString();
					editNormal.setText(text + keyLabel);
				}
				// Removing before posting restarts the 1000 ms wait on every key.
				AppConfig.handler.removeCallbacks(delayedSearch);
				AppConfig.handler.postDelayed(delayedSearch, 1000);
				break;
			case KEY_EVENT_DELETE_ONE :
				String remaining = "";
				if (editFocused.getVisibility() == View.VISIBLE) {
					String current = editFocused.getText().toString();
					// On an empty field the break leaves the whole switch, so the pending search
					// and the prompt stay as they are.
					if (current.length() <= 0) {
						break;
					}
					remaining = current.substring(0, current.length() - 1);
					if (current.length() > 0) {
						editFocused.setText(remaining);
					}
				} else if (editNormal.getVisibility() == View.VISIBLE) {
					String current = editNormal.getText().toString();
					if (current.length() <= 0) {
						break;
					}
					remaining = current.substring(0, current.length() - 1);
					if (current.length() > 0) {
						editNormal.setText(remaining);
					}
				}
				// Deleting the last character cancels the pending search and resets the prompt
				// instead of searching for an empty string.
				AppConfig.handler.removeCallbacks(delayedSearch);
				if (!StringUtil.isEmpty(remaining)) {
					AppConfig.handler.postDelayed(delayedSearch, 1000);
				} else if (promptListener != null) {
					promptListener.putParam(getContext().getResources().getString(R.string.search_promt), "");
				}
				break;
			case KEY_EVENT_DELETE_ALL :
				if (editFocused.getVisibility() == View.VISIBLE) {
					editFocused.setText("");
				} else if (editNormal.getVisibility() == View.VISIBLE) {
					editNormal.setText("");
				}
				AppConfig.handler.removeCallbacks(delayedSearch);
				if (promptListener != null) {
					promptListener.putParam(getContext().getResources().getString(R.string.search_promt), "");
				}
				break;
			// Switching changes only visibility. No text is copied between the fields, so each
			// keeps its own text.
			case KEY_EVENT_SWITCH_TO_FOCUS :
				editNormal.setVisibility(View.GONE);
				editFocused.setVisibility(View.VISIBLE);
				break;
			case KEY_EVENT_SWITCH_TO_NORMAL :
				editFocused.setVisibility(View.GONE);
				editNormal.setVisibility(View.VISIBLE);
				break;
			// Searches at once, without the timer. When the editFocused field is hidden, this
			// reads editNormal.
			case KEY_EVENT_SEARCH :
				String key;
				if (editFocused.getVisibility() == View.VISIBLE) {
					key = editFocused.getText().toString();
				} else {
					key = editNormal.getText().toString();
				}
				if (StringUtil.isEmpty(key)) {
					if (promptListener != null) {
						promptListener.putParam(getContext().getResources().getString(R.string.search_promt), "");
					}
					break;
				}
				search(key);
				break;
			case KEY_EVENT_GET_TEXT :
				// This checks editNormal first, the reverse of the edit cases. With exactly one
				// field visible, both orders give the same text.
				if (editNormal.getVisibility() == View.VISIBLE) {
					result = editNormal.getText().toString();
				} else {
					result = editFocused.getText().toString();
				}
				break;
		}
		return result;
	}

	/**
	 * Forwards to searchSource and does nothing before setCallbacks.
	 */
	@Override
	public void hide() {
		if (searchSource != null) {
			searchSource.hide();
		}
	}

	/**
	 * 1 shows editFocused and 2 shows editNormal. Any other value is ignored.
	 */
	public void switchInputView(int i) {
		switch (i) {
			case 1 :
				handleInput("", KEY_EVENT_SWITCH_TO_FOCUS);
				break;
			case 2 :
				handleInput("", KEY_EVENT_SWITCH_TO_NORMAL);
				break;
		}
	}

	/**
	 * Both fields have the same size and position, so they overlap, and only visibility decides
	 * which one is seen and edited.
	 */
	void buildInputViews(Context context) {
		LayoutParams params;
		editNormal = new EditText(context);
		params = new LayoutParams((int) (313 * com.config.AppConfig.widthScale), (int) (40 * com.config.AppConfig.heightScale));
		params.topMargin = (int) (10 * com.config.AppConfig.widthScale);
		editNormal.setLayoutParams(params);
		editNormal.setBackgroundResource(R.drawable.pic_edit_bg);
		editNormal.setHintTextColor(Color.parseColor("#b5b1d4"));
		editNormal.setHint(context.getResources().getString(R.string.str_input_search));
		editNormal.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.size_search_edit));
		editNormal.setGravity(Gravity.CENTER_VERTICAL);
		editNormal.setPadding((int) (15 * com.config.AppConfig.widthScale), 0, 0, 0);
		editNormal.setFocusable(false);
		editNormal.setSingleLine(true);
		editNormal.setFocusableInTouchMode(false);
		editNormal.setTextColor(Color.WHITE);

		editFocused = new EditText(context);
		params = new LayoutParams((int) (313 * com.config.AppConfig.widthScale), (int) (40 * com.config.AppConfig.heightScale));
		params.topMargin = (int) (10 * com.config.AppConfig.widthScale);
		editFocused.setLayoutParams(params);
		editFocused.setBackgroundResource(R.drawable.pic_edit_bg);
		editFocused.setHintTextColor(Color.parseColor("#b5b1d4"));
		editFocused.setHint(context.getResources().getString(R.string.str_input_search));
		editFocused.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.size_search_edit));
		editFocused.setGravity(Gravity.CENTER_VERTICAL);
		editFocused.setPadding((int) (15 * com.config.AppConfig.widthScale), 0, 0, 0);
		editFocused.setFocusable(false);
		editFocused.setSingleLine(true);
		editFocused.setFocusableInTouchMode(false);
		editFocused.setTextColor(Color.WHITE);

		editNormal.setVisibility(View.GONE);
		addView(editNormal);
		addView(editFocused);
	}

	/**
	 * Any argument may be null: each use checks its own field, except resultCallback, which goes
	 * straight to RequestRegistry.
	 */
	public void setCallbacks(KeyHandler searchSource, PageController promptListener, PlaybackCallback resultCallback) {
		this.searchSource = searchSource;
		this.promptListener = promptListener;
		this.resultCallback = resultCallback;
	}

	@Override
	public boolean handleKey(int viewId, int keyCode) {
		if (searchSource != null) {
			return searchSource.handleKey(viewId, keyCode);
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		// Ids 35 and 36 edit the text. Every other key appends its own label, so the label in
		// keyLabel is also the text typed.
		if (v.getId() == 35 || v.getId() == 36) {
			if (v.getId() == 35) {
				handleInput("", KEY_EVENT_DELETE_ONE);
			} else {
				handleInput("", KEY_EVENT_DELETE_ALL);
			}
		} else {
			handleInput(keyLabel(v.getId()), KEY_EVENT_PUSH);
		}
	}

	/**
	 * Returns the text of the visible field. The call runs inside handleInput's lock.
	 */
	public String getCurrentSearchStr() {
		return handleInput("", KEY_EVENT_GET_TEXT);
	}

	/**
	 * Returns null until a search source is set.
	 */
	@Override
	public String getType() {
		if (searchSource != null) {
			return searchSource.getType();
		}
		return null;
	}
}
