/*
 * Runs a tabbed browsing screen where six focusable image buttons (hot, star, pinyin, yz, sz and
 * all music) choose an integer mode, and each mode fills the container R.id.linear_activity_ktv.
 * The content is either a fragment kept in a field or a numbered page opened through
 * CategoryActivity helpers. The inherited mode field is the shared state: onClick and
 * onFocusChange set it, restoreFocus reopens its tab, and dispatchEvent uses it to route incoming
 * MediaEvents. dispatchKey routes keys by which fragment is showing and by that fragment's state.
 * On the lifecycle side, onCreate builds the views, onStart decodes bitmaps and installs a
 * KtvCallback in AppConfig.callback, onResume restores the tab and onStop stops event routing.
 */
package com.quavimex.epgletv.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.fenvonix.model.DataRecord;
import com.fenvonix.model.DataSet;
import com.fenvonix.model.MediaEvent;
import com.fenvonix.fragment.MusicListFragment;
import com.fenvonix.fragment.PinyinFragment;
import com.fenvonix.fragment.SortFragment;
import com.fenvonix.fragment.SrgbFragment;
import com.fenvonix.config.AppConfig;
import com.fenvonix.view.ImageViewChangeLarge;

import java.util.HashMap;

/**
 * Mode values as handled here: 0 hot, 1 star, 2 pinyin, 3 yz, 4 sz, 5 all music and 6 top list;
 * negative modes are only forwarded to the superclass dispatch helpers.
 */
public class ActivityKtv extends CategoryActivity
{
	/**
	 * Tab buttons looked up in initViews; onFocusChange swaps each between its normal and focus
	 * bitmap.
	 */
	ImageViewChangeLarge starButton;

	ImageViewChangeLarge pyButton;

	ImageViewChangeLarge yzButton;

	ImageViewChangeLarge szButton;

	ImageViewChangeLarge allMusicButton;

	/**
	 * Normal and focus bitmap pairs, decoded again in loadBitmaps on every onStart.
	 */
	Bitmap hotBitmap;

	Bitmap hotFocusBitmap;

	Bitmap starBitmap;

	Bitmap starFocusBitmap;

	Bitmap pyBitmap;

	Bitmap pyFocusBitmap;

	Bitmap yzBitmap;

	Bitmap yzFocusBitmap;

	Bitmap szBitmap;

	Bitmap szFocusBitmap;

	Bitmap allMusicBitmap;

	Bitmap allMusicFocusBitmap;

	/**
	 * Shared by modes 1 and 3; its listType, set through switchToMode, tells which of the two it
	 * was created for.
	 */
	MusicListFragment musicListFragment;

	SortFragment sortFragment;

	/**
	 * Content of mode 6, created by showTopListFragment.
	 */
	SrgbFragment topListFragment;

	PinyinFragment pinyinFragment;

	ImageView backButton;

	ImageViewChangeLarge hotButton;

	/**
	 * Focus moves to allMusicButton before openPage, so a focus-driven showAllMusic runs first and
	 * cannot replace the page opened with this record afterwards.
	 */
	public void showSongList(DataRecord data)
	{
		mode = 5;
		allMusicButton.requestFocus();
		super.openPage(R.id.linear_activity_ktv, 6, data);
	}

	/**
	 * Same flow as showSongList, using the DataSet overload of openPage.
	 */
	public void showSingerList(DataSet data)
	{
		mode = 5;
		allMusicButton.requestFocus();
		super.openPage(R.id.linear_activity_ktv, 6, data);
	}

	// Routes an event to the fragment or page of the current mode.
	void dispatchEvent(MediaEvent e)
	{
		// Events are dropped while listenerRegistered is false: onStop clears it, onStart sets it.
		if (!listenerRegistered)
			return;

		// Mode-specific routing happens only when handleCommonEvent returns false.
		if (!handleCommonEvent(e))
		{
			DataRecord dataRecord = null;
			DataSet mediaCollection = null;

			HashMap<Integer, DataRecord> itemsMap = null;
			// PAGE events carry a record map, and RECORD events carry a record and a data set; for
			// other types these locals stay null.
			if (e.getType() == MediaEvent.PAGE)
			{
				itemsMap = e.getRecordMap();
			} else if (e.getType() == MediaEvent.RECORD)
			{
				dataRecord = e.getRecord();
				mediaCollection = e.getDataSet();
			}

			switch (mode)
			{
				// Each event type reaches the fragment only when its key equals recordKey or
				// dataKey; events with other keys are dropped.
				case 2:
					if (pinyinFragment != null && pinyinFragment.ready)
					{
						if (e.getType() == MediaEvent.PAGE)
						{
							if (pinyinFragment.recordKey.equals(e.getKey()))
							{
								pinyinFragment.setRecords(itemsMap);
							}
						} else if (e.getType() == MediaEvent.RECORD)
						{
							if (dataRecord != null)
							{
								pinyinFragment.setRecord(dataRecord);
							}
						} else if (e.getType() == MediaEvent.LIST)
						{
							if (pinyinFragment.dataKey.equals(e.getKey()))
							{
								pinyinFragment.setValue(e.getItems());
							}
						} else if (e.getType() == MediaEvent.LIST_PAGE)
						{
							// LIST_PAGE is applied only while inputState is 1; a null index
							// appends the items, otherwise setValueAt places them at that index.
							if (pinyinFragment.inputState == 1)
							{
								if (pinyinFragment.dataKey.equals(e.getKey()))
								{
									if (e.getIndex() != null)
									{
										pinyinFragment
												.setValueAt(e.getItems(), e.getIndex());
									} else
									{
										pinyinFragment.addValue(e.getItems());
									}
								}
							}
						}
					}
					break;

				// The listType check keeps a fragment built for mode 1 (listType 1) from taking
				// mode 3 events; paged lists also need yzState 5.
				case 3:
					if (musicListFragment != null
							&& musicListFragment.isShowing()
							&& musicListFragment.listType == 2)
					{
						if (e.getType() == MediaEvent.PAGE)
						{
							if (musicListFragment.recordKey.equals(e.getKey()))
							{
								musicListFragment.setRecords(itemsMap);
							}
						} else if (e.getType() == MediaEvent.RECORD)
						{
							if (dataRecord != null)
							{
								musicListFragment.setRecord(dataRecord);
							}
						} else if (e.getType() == MediaEvent.LIST)
						{
							if (e.getKey().equals(musicListFragment.dataKey))
							{
								musicListFragment.setValue(e.getItems());
							}
						} else if (e.getType() == MediaEvent.LIST_PAGE)
						{
							if (musicListFragment.yzState == 5)
							{
								if (musicListFragment.dataKey.equals(e.getKey()))
								{
									if (e.getIndex() == null)
									{
										musicListFragment.addValue(e.getItems());
									} else
									{
										musicListFragment.setValueAt(e.getItems(),
												e.getIndex());
									}
								}
							}
						}
					}
					break;

				// The sort fragment takes only LIST and LIST_PAGE events; PAGE and RECORD events
				// are ignored in this mode.
				case 4:
					if (sortFragment != null && sortFragment.isShowing())
					{
						if (e.getType() == MediaEvent.LIST)
						{
							if (e.getKey().equals(sortFragment.dataKey))
							{
								sortFragment.setValue(e.getItems());
							}
						} else if (e.getType() == MediaEvent.LIST_PAGE)
						{
							if (sortFragment.keyState == 9)
							{
								if (e.getKey()
										.equals(sortFragment.dataKey))
								{
									if (e.getIndex() != null)
									{
										sortFragment.setValueAt(e.getItems(),
												e.getIndex());
									} else
									{
										sortFragment.addValue(e.getItems());
									}
								}
							}
						}
					}
					break;

				// A RECORD event that has no record but does have a data set hands the set over
				// through setDataSet.
				case 1:
					if (musicListFragment != null
							&& musicListFragment.ready
							&& musicListFragment.listType == 1)
					{
						if (e.getType() == MediaEvent.PAGE)
						{
							if (musicListFragment.recordKey.equals(e.getKey()))
							{
								musicListFragment.setRecords(itemsMap);
							}
						} else if (e.getType() == MediaEvent.RECORD)
						{
							if (dataRecord != null)
							{
								musicListFragment.setRecord(dataRecord);
							} else if (mediaCollection != null)
							{
								musicListFragment.setDataSet(mediaCollection);
							}
						} else if (e.getType() == 10)
						{
							if (e.getKey().equals(musicListFragment.dataKey))
							{
								musicListFragment.setValue(e.getItems());
							}
						} else if (e.getType() == MediaEvent.LIST_PAGE)
						{
							if (musicListFragment.starState == 5)
							{
								if (musicListFragment.dataKey.equals(e.getKey()))
								{
									if (e.getIndex() != null)
									{
										musicListFragment.setValueAt(e.getItems(),
												e.getIndex());
									} else
									{
										musicListFragment.addValue(e.getItems());
									}
								}
							}
						}
					}
					break;

				// Each number passed to the helpers matches the page opened for that mode: for
				// example, mode 0 opens page 19 in showHotTj and is routed with
				// dispatchToList(19), and mode 5 opens page 6 and is routed with 6.
				case -1:
					dispatchToRecommend(e);
					break;

				case -2:
					dispatchToCategory(e, 1);
					break;

				case -3:
					dispatchToList(18, e);
					break;

				case 5:
					dispatchToList(6, e);
					break;

				case -4:
					dispatchToSearch(e);
					break;

				case -5:
					dispatchToList(14, e);
					break;

				case -6:
					dispatchToList(15, e);
					break;

				case 0:
					dispatchToList(19, e);
					break;

				case 6:
					// The personal song book, routed as ActivityPersonalMusicBook routes it.
					if (topListFragment != null && topListFragment.ready)
					{
						if (e.getType() == MediaEvent.PAGE && topListFragment.recordKey.equals(e.getKey()))
						{
							topListFragment.setRecords(itemsMap);
						} else if (e.getType() == MediaEvent.RECORD && dataRecord != null)
						{
							topListFragment.setRecord(dataRecord);
						} else if (e.getType() == MediaEvent.LIST_PAGE && topListFragment.dataKey.equals(e.getKey()))
						{
							if (e.getIndex() != null)
							{
								topListFragment.setValueAt(e.getItems(), e.getIndex());
							} else
							{
								topListFragment.addValue(e.getItems());
							}
						}
					}
					break;

				default:
					break;
			}
		}
	}

	/**
	 * A key goes to the first matching branch in this fixed order. A showing musicListFragment of
	 * listType 1 whose starState is not 5 still takes the branch, so the key is dropped rather
	 * than passed to a later fragment.
	 */
	@Override
	public void dispatchKey(int keyCode)
	{
		if (listFragment != null && listFragment.isShowing() && listFragment.listType == 15)
		{
			listFragment.handleKey(keyCode);
		} else if (pinyinFragment != null && pinyinFragment.isShowing()
				&& pinyinFragment.inputState == 1)
		{
			pinyinFragment.handleKey(keyCode);
		} else if (musicListFragment != null && musicListFragment.isShowing()
				&& musicListFragment.listType == 1)
		{
			if (musicListFragment.starState == 5)
			{
				musicListFragment.handleKey(keyCode);
			}
		} else if (musicListFragment != null && musicListFragment.isShowing()
				&& musicListFragment.listType == 2)
		{
			if (musicListFragment.yzState == 5)
			{
				musicListFragment.handleKey(keyCode);
			}
		} else if (sortFragment != null && sortFragment.isShowing()
				&& sortFragment.keyState == 9)
		{
			sortFragment.handleKey(keyCode);
		}
	}

	/**
	 * Replaces whatever the shared container shows with the given fragment.
	 */
	void addFragment(Fragment frag)
	{
		super.replaceFragment(frag, R.id.linear_activity_ktv);
	}

	/**
	 * The parameter is a list type and hides the mode field. For example, with a listType 1
	 * fragment showing, switchToMode(1) does nothing, while switchToMode(2) builds and shows a new
	 * fragment.
	 */
	void switchToMode(int mode)
	{
		if (musicListFragment != null && musicListFragment.isShowing())
		{
			if (musicListFragment.listType != mode)
			{
				musicListFragment = MusicListFragment.newInstance(mode);
				addFragment(musicListFragment);
			}
		} else
		{
			musicListFragment = MusicListFragment.newInstance(mode);
			addFragment(musicListFragment);
		}
	}

	@Override
	void initViews()
	{
		// With no "flags" extra the screen starts in mode 0, the hot tab.
		mode = getIntent().getIntExtra("flags", 0);
		super.initViews();

		backButton = (ImageView) findViewById(R.id.iv_activity_back);

		hotButton = (ImageViewChangeLarge) findViewById(R.id.iv_hot_tj);
		starButton = (ImageViewChangeLarge) findViewById(R.id.iv_star_xg);
		pyButton = (ImageViewChangeLarge) findViewById(R.id.iv_py_xg);
		yzButton = (ImageViewChangeLarge) findViewById(R.id.iv_yz_xg);
		szButton = (ImageViewChangeLarge) findViewById(R.id.iv_sz_xg);
		allMusicButton = (ImageViewChangeLarge) findViewById(R.id.iv_all_music);

		hotButton.setFocusScale(21, 5);
		starButton.setFocusScale(21, 5);
		pyButton.setFocusScale(21, 5);
		yzButton.setFocusScale(21, 5);
		szButton.setFocusScale(21, 5);
		allMusicButton.setFocusScale(21, 5);

		// Focus listeners are always attached, so bitmaps swap on focus whether or not focusSelect
		// is set.
		backButton.setOnClickListener(this);
		hotButton.setOnFocusChangeListener(this);
		starButton.setOnFocusChangeListener(this);
		pyButton.setOnFocusChangeListener(this);
		yzButton.setOnFocusChangeListener(this);
		szButton.setOnFocusChangeListener(this);
		allMusicButton.setOnFocusChangeListener(this);

		// Without select-on-focus, the buttons react to clicks instead.
		if (!AppConfig.focusSelect)
		{
			hotButton.setOnClickListener(this);
			starButton.setOnClickListener(this);
			pyButton.setOnClickListener(this);
			yzButton.setOnClickListener(this);
			szButton.setOnClickListener(this);
			allMusicButton.setOnClickListener(this);
		}

		initLayout();
		// These links join the tab row to the superclass buttons: allMusic goes right to search,
		// search goes left to allMusic, help goes right to back, and back goes left to help.
		helpButton.setNextFocusRightId(R.id.iv_activity_back);
		searchButton.setNextFocusLeftId(R.id.iv_all_music);
		allMusicButton.setNextFocusRightId(R.id.iv_search);
		backButton.setNextFocusLeftId(R.id.iv_help);
	}

	/**
	 * Only moves focus; when focusSelect is on, the resulting onFocusChange still opens the tab.
	 * Mode 6 and negative modes land on the hot button.
	 */
	public void focusCurrentMode()
	{
		switch (mode)
		{
			case 0:
				hotButton.requestFocus();
				break;

			case 1:
				starButton.requestFocus();
				break;

			case 2:
				pyButton.requestFocus();
				break;

			case 3:
				yzButton.requestFocus();
				break;

			case 4:
				szButton.requestFocus();
				break;

			case 5:
				allMusicButton.requestFocus();
				break;

			default:
				hotButton.requestFocus();
				break;
		}
	}

	void restoreFocus()
	{
		// With focusSelect, requestFocus already opens the tab through onFocusChange, so the
		// explicit show runs only when it is off.
		switch (mode)
		{
			case 0:
				hotButton.requestFocus();
				if (!AppConfig.focusSelect)
				{
					showHotTj();
				}
				break;

			case 1:
				starButton.requestFocus();
				if (!AppConfig.focusSelect)
				{
					showStarXg();
				}
				break;

			case 2:
				pyButton.requestFocus();
				if (!AppConfig.focusSelect)
				{
					showPinyinFragment();
				}
				break;

			case 3:
				yzButton.requestFocus();
				if (!AppConfig.focusSelect)
				{
					showYzXg();
				}
				break;

			case 4:
				szButton.requestFocus();
				if (!AppConfig.focusSelect)
				{
					showSortFragment();
				}
				break;

			case 5:
				allMusicButton.requestFocus();
				if (!AppConfig.focusSelect)
				{
					showAllMusic();
				}
				break;

			// An unknown mode falls back to hot. Here mode is reset directly, since onFocusChange
			// only resets it when focusSelect is on.
			default:
				hotButton.requestFocus();
				if (!AppConfig.focusSelect)
				{
					mode = 0;
					showHotTj();
				}
				break;
		}
	}

	public void clearContent()
	{
		super.clearContainer(R.id.linear_activity_ktv);
	}

	/**
	 * The hot tab is page 19 of the shared container, matching the dispatchToList(19) route for
	 * mode 0.
	 */
	void showHotTj()
	{
		showPage(R.id.linear_activity_ktv, 19);
	}

	/**
	 * Star content is a music list of listType 1, which case 1 of dispatchEvent and dispatchKey
	 * check for.
	 */
	void showStarXg()
	{
		switchToMode(1);
	}

	/**
	 * Each tab sets mode before showing its content, because dispatchEvent routes later events by
	 * mode. Back returns result code 4, then finishes with a slide transition.
	 */
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.iv_activity_back:
			setResult(4);
			finish();
			
			overridePendingTransition(R.anim.right_enter, R.anim.left_out);
			break;

		case R.id.iv_all_music:
			mode = 5;
			showAllMusic();
			break;

		case R.id.iv_hot_tj:
			mode = 0;
			showHotTj();
			break;

		case R.id.iv_star_xg:
			mode = 1;
			showStarXg();
			break;

		case R.id.iv_py_xg:
			mode = 2;
			showPinyinFragment();
			break;

		case R.id.iv_yz_xg:
			mode = 3;
			showYzXg();
			break;

		case R.id.iv_sz_xg:
			mode = 4;
			showSortFragment();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ktv);
		this.initViews();
	}

	/**
	 * A focused tab shows its focus bitmap and, when focusSelect is on, also sets mode and opens
	 * its content. A tab losing focus gets its normal bitmap back.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus)
	{
		if (hasFocus)
		{
			switch (v.getId())
			{
				case R.id.iv_hot_tj:
					((ImageView) v)
							.setImageBitmap(hotFocusBitmap);
					if (AppConfig.focusSelect)
					{
						mode = 0;
						showHotTj();
					}
					break;

				case R.id.iv_star_xg:
					((ImageView) v)
							.setImageBitmap(starFocusBitmap);
					if (AppConfig.focusSelect)
					{
						mode = 1;
						showStarXg();
					}
					break;

				case R.id.iv_py_xg:
					((ImageView) v)
							.setImageBitmap(pyFocusBitmap);
					if (AppConfig.focusSelect)
					{
						mode = 2;
						showPinyinFragment();
					}
					break;

				case R.id.iv_yz_xg:
					((ImageView) v)
							.setImageBitmap(yzFocusBitmap);
					if (AppConfig.focusSelect)
					{
						mode = 3;
						showYzXg();
					}
					break;

				case R.id.iv_sz_xg:
					((ImageView) v)
							.setImageBitmap(szFocusBitmap);
					if (AppConfig.focusSelect)
					{
						mode = 4;
						showSortFragment();
					}
					break;

				case R.id.iv_all_music:
					((ImageView) v)
							.setImageBitmap(allMusicFocusBitmap);
					if (AppConfig.focusSelect)
					{
						mode = 5;
						showAllMusic();
					}
					break;

				default:
					break;
			}
		} else
		{
			switch (v.getId())
			{
				case R.id.iv_hot_tj:
					((ImageView) v).setImageBitmap(hotBitmap);
					break;

				case R.id.iv_star_xg:
					((ImageView) v).setImageBitmap(starBitmap);
					break;

				case R.id.iv_py_xg:
					((ImageView) v).setImageBitmap(pyBitmap);
					break;

				case R.id.iv_yz_xg:
					((ImageView) v).setImageBitmap(yzBitmap);
					break;

				case R.id.iv_sz_xg:
					((ImageView) v).setImageBitmap(szBitmap);
					break;

				case R.id.iv_all_music:
					((ImageView) v)
							.setImageBitmap(allMusicBitmap);
					break;

				default:
					break;
			}
		}
	}

	/**
	 * Only BACK is handled, and it leaves the same way as the back button; any other key returns
	 * false.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean result = false;
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
			{
				setResult(4);
				finish();
				overridePendingTransition(R.anim.right_enter, R.anim.left_out);
				result = true;
			}
				break;
			default:
				break;
		}
		return result;
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		listenerRegistered = false;
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// When restarted is set, resuming keeps the current content and focus instead of
		// reopening the tab for mode.
		if (!restarted)
		{
			restoreFocus();
		}
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// Bitmaps are decoded on every start and replace the previous set.
		loadBitmaps();
		// The callback is registered again only after a stop has cleared listenerRegistered, so
		// repeated starts without a stop do not replace it.
		if (!listenerRegistered)
		{
			AppConfig.callback = new KtvCallback(this);
			listenerRegistered = true;
		}
	}

	/**
	 * Yz content is a music list of listType 2, which case 3 of dispatchEvent checks for.
	 */
	void showYzXg()
	{
		switchToMode(2);
	}

	/**
	 * Mode 6 has no tab button, so restoreFocus and focusCurrentMode send it to the hot button. A
	 * new SrgbFragment is created only when none is showing.
	 */
	public void showTopListFragment()
	{
		mode = 6;
		if (topListFragment == null || !topListFragment.isShowing())
		{
			topListFragment = new SrgbFragment();
			addFragment(topListFragment);
		}
	}

	// Opens a pending selection once; otherwise shows the full music page.
	void showAllMusic()
	{
		// Setting mode here lets callers that skip it still get page 6 events routed by case 5.
		mode = 5;
		
		if(hasPendingSelection)
		{
			// The flag is cleared before opening, so the selection opens once and the next call
			// shows the plain page. The record wins over the data set, which wins over the
			// keyword; if all three are absent, nothing opens.
			hasPendingSelection = false;
			if(pendingRecord != null)
			{
				super.openPage(R.id.linear_activity_ktv, 6, pendingRecord);
			}else if(pendingData != null)
			{
				super.openPage(R.id.linear_activity_ktv, 6, pendingData);
			}else if(!pendingKeyword.equals(""))
			{
				// A null, "$$" or empty pendingExtra counts as absent, and defaultParam is used in
				// its place.
				if (pendingExtra != null && !pendingExtra.equals("$$") && !pendingExtra.equals(""))
				{
					super.openPage(R.id.linear_activity_ktv, 6, pendingKeyword,pendingExtra);
				}else
				{
					super.openPage(R.id.linear_activity_ktv, 6, pendingKeyword,defaultParam);
				}
			}
		}else
		{
			showPage(R.id.linear_activity_ktv, 6);
		}
	}

	/**
	 * A showing sort fragment is kept; otherwise a fresh instance replaces the container content.
	 */
	void showSortFragment()
	{
		if (sortFragment == null || !sortFragment.isShowing())
		{
			sortFragment = new SortFragment();
			addFragment(sortFragment);
		}
	}

	/**
	 * A showing pinyin fragment is kept; otherwise a fresh instance replaces the container
	 * content.
	 */
	void showPinyinFragment()
	{
		if (pinyinFragment == null || !pinyinFragment.isShowing())
		{
			pinyinFragment = new PinyinFragment();
			addFragment(pinyinFragment);
		}
	}

	void loadBitmaps()
	{
		// The superclass bitmaps load first; afterwards every tab button is set to its unfocused
		// image.
		super.loadCommonBitmaps();

		hotBitmap = decodeBitmap(R.drawable.pic_acti_mv_hot);
		hotFocusBitmap = decodeBitmap(R.drawable.pic_acti_mv_hot_focus);

		allMusicBitmap = decodeBitmap(R.drawable.pic_acti_mv_allmusic);
		allMusicFocusBitmap = decodeBitmap(R.drawable.pic_acti_mv_allmusic_focus);

		starBitmap = decodeBitmap(R.drawable.pic_star_xg);
		starFocusBitmap = decodeBitmap(R.drawable.pic_star_xg_focus);

		pyBitmap = decodeBitmap(R.drawable.pic_py_xg);
		pyFocusBitmap = decodeBitmap(R.drawable.pic_py_xg_focus);

		yzBitmap = decodeBitmap(R.drawable.pic_yz_xg);
		yzFocusBitmap = decodeBitmap(R.drawable.pic_yz_xg_focus);

		szBitmap = decodeBitmap(R.drawable.pic_sz_xg);
		szFocusBitmap = decodeBitmap(R.drawable.pic_sz_xg_focus);

		hotButton.setImageBitmap(hotBitmap);
		starButton.setImageBitmap(starBitmap);
		pyButton.setImageBitmap(pyBitmap);
		yzButton.setImageBitmap(yzBitmap);
		szButton.setImageBitmap(szBitmap);
		allMusicButton.setImageBitmap(allMusicBitmap);
	}

	/**
	 * Prepares the shared container that all tabs draw into; initViews calls it before wiring
	 * focus to the superclass buttons.
	 */
	public void initLayout()
	{
		super.initContainer(R.id.linear_activity_ktv);
	}
}
