/*
 * Runs the home screen: a bar of seven navigation icons selects a category numbered 1 to 7, a
 * content area shows that category's fragment, and incoming media events are routed to that
 * fragment. Focus, or a click when AppConfig.focusSelect is off, goes through focusNavi and
 * unfocusNavi. These set category, swap icon bitmaps and, in focusSelect mode, replace the
 * fragment. loadCategories maps each category's request key in categoryIds and sends the requests.
 * dispatchNotice checks answers by that key against category before handing them to the active
 * fragment, and keeps the first page per category in cachedPages. Lifecycle order matters:
 * onCreate builds the maps and sets restorePending, onStart installs the state callback and
 * reloads icons, and onResume restores focus and starts loading.
 */
package com.quavimex.epgletv.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.velrelor.ImageExecutor;
import com.velrelor.LoadTask;
import com.fenvonix.config.AppConfig;
import com.fenvonix.dialog.LogoutTask;
import com.fenvonix.fragment.ChannelFragment;
import com.fenvonix.fragment.FragmentType;
import com.fenvonix.fragment.GqFragment;
import com.fenvonix.fragment.KtvTsFragment;
import com.fenvonix.fragment.MainFragment;
import com.fenvonix.fragment.MvFragment;
import com.fenvonix.fragment.YjFragment;
import com.fenvonix.model.DataRecord;
import com.fenvonix.model.ItemRequest;
import com.fenvonix.model.MediaEvent;
import com.fenvonix.net.Requester;
import com.fenvonix.util.AppPaths;
import com.fenvonix.util.AppUtils;
import com.fenvonix.util.ItemKeys;
import com.fenvonix.view.ImageViewChangeLarge;

import java.util.HashMap;

/**
 * Listens for clicks on the navigation icons; onFocusChange is also overridden from a supertype
 * and handles their focus.
 */
public class ActivityHomePage extends BaseActivity implements OnClickListener {

	public ImageViewChangeLarge naviHome;
	ImageViewChangeLarge naviYch, naviMv, naviKtv, naviGq,
			naviTs, naviYj;

	LinearLayout contentLayout;
	/**
	 * Maps a request key built by ItemKeys.keyOf to the category number, 1 to 7, that asked for
	 * it. loadCategories fills it, and dispatchNotice reads it to drop pages meant for another
	 * category.
	 */
	public HashMap<String, Integer> categoryIds;

	/**
	 * Each icon has a normal bitmap and a Click bitmap; the Click one marks the focused or
	 * selected icon. All of them are decoded again on each onStart.
	 */
	Bitmap bitmapSy, bitmapSyClick, bitmapYch, bitmapYchClick, bitmapMv,
			bitmapMvClick, bitmapKtv, bitmapKtvClick, bitmapGq, bitmapGqClick,
			bitmapTs, bitmapTsClick, bitmapYj, bitmapYjClick;

	ImageView logoView;

	boolean enabled = true;

	/**
	 * Kept so that showLogoutDialog can tell whether a dialog is already added.
	 */
	LogoutTask logoutTask = null;

	/**
	 * Current fragment for each category. A show method replaces the content only when its field
	 * is null or not active. Categories 4 and 6 share ktvTsFragment and are told apart by its
	 * type.
	 */
	MainFragment mainFragment = null;
	ChannelFragment channelFragment = null;
	MvFragment mvFragment = null;
	KtvTsFragment ktvTsFragment = null;
	GqFragment gqFragment = null;
	YjFragment yjFragment = null;
	
	/**
	 * Fragment tag passed along with the logout dialog.
	 */
	final String logoutTag = "logout";
	final String logTag = "ActivityHomePage";

	RelativeLayout.LayoutParams naviLayoutHome = null,
			naviLayoutYch = null, naviLayoutMv = null, naviLayoutKtv = null,
			naviLayoutGq = null, naviLayoutTs = null, naviLayoutYj = null;
	/**
	 * Id of the icon clicked last. Without focusSelect, this icon keeps its highlight when it
	 * loses focus. It starts on the home icon, so in that mode focusing home before any click
	 * changes nothing.
	 */
	int focusedId = R.id.iv_home_page_navi;

	/**
	 * Selected category, 1 to 7, in icon order from home to yj. It routes events and picks the
	 * fragment. It comes from the launch intent and defaults to 1.
	 */
	int category = 1;

	/**
	 * Set in onCreate so that only the first restoreFocus shows a fragment for category.
	 */
	boolean restorePending = false;

	/**
	 * First page received for each category, keyed by the same category number. While this map is
	 * empty, loadCategories sends its requests on each resume.
	 */
	public HashMap<Integer, HashMap<Integer, DataRecord>> cachedPages = null;
	
	/**
	 * 5 * 60 * 1000 ms is 300000 ms, or five minutes.
	 */
	long idleTimeout = 5*60*1000;
	
	/**
	 * Registered for connectivity changes in onCreate and unregistered in onDestroy.
	 */
	private BroadcastReceiver connectivityReceiver = new ConnectivityReceiver(this);

	/**
	 * Runs only while this screen's callback is installed, and only for events that
	 * handleCommonEvent does not consume. A PAGE event carries a key and a page map, and a RECORD
	 * event carries one record. An event reaches the fragment of the current category only if that
	 * fragment is active; a page also needs its key to map to that same category. Example: with
	 * category 3, a page whose key maps to 2 is skipped by mvFragment but still cached under 2.
	 */
	void dispatchNotice(MediaEvent event) {

		if(listenerRegistered){
			if(!handleCommonEvent(event)){
				HashMap<Integer, DataRecord> dataMap = null;
				String requestKey = "";

				DataRecord record = null;

				if (event.getType() == MediaEvent.PAGE) {

					requestKey = event.getKey();
					dataMap = event.getRecordMap();
				} else if (event.getType() == MediaEvent.RECORD) {

					record = event.getRecord();
				}

				// Each case hands the event to its own fragment. Only the home case acts on GROUP
				// events.
				switch (category) {
				case 1:
					if (mainFragment != null) {
						if (mainFragment.active) {

							if (event.getType() == MediaEvent.PAGE) {
								if (categoryIds.containsKey(requestKey)
										&& categoryIds.get(requestKey) == category) {
									mainFragment.setPageData(dataMap);
								}
							} else if (event.getType() == MediaEvent.RECORD) {

								if (null != record)
									mainFragment.updateRecord(record);
							}
							
							else if(event.getType() == MediaEvent.GROUP)
							{
								String groupId = event.getGroupId();
								if(!groupId.equals(""))
									mainFragment.loadGroup(groupId);
							}
						}
					}
					break;
				case 2:
					if (channelFragment != null) {
						if (channelFragment.active) {

							if (event.getType() == MediaEvent.PAGE) {
								if (categoryIds.containsKey(requestKey)
										&& categoryIds.get(requestKey) == category) {
									channelFragment.setPageData(dataMap);
								}
							} else if (event.getType() == MediaEvent.RECORD) {

								if (null != record)
									channelFragment.updateRecord(record);
							}
						}
					}
					break;
				case 3:
					if (mvFragment != null) {
						if (mvFragment.active) {

							if (event.getType() == MediaEvent.PAGE) {
								if (categoryIds.containsKey(requestKey)
										&& categoryIds.get(requestKey) == category) {
									mvFragment.setPageData(dataMap);
								}
							} else if (event.getType() == MediaEvent.RECORD) {

								if (null != record)
									mvFragment.updateRecord(record);
							}
						}
					}
					break;
				case 4:
					if (ktvTsFragment != null) {
						if (ktvTsFragment.active) {
							// Categories 4 and 6 share one fragment, so each case checks its type
							// before taking data.
							if (ktvTsFragment.type == FragmentType.KTV) {
								if (event.getType() == MediaEvent.PAGE) {
									if (categoryIds.containsKey(requestKey)
											&& categoryIds.get(requestKey) == category) {
										ktvTsFragment.setPageData(dataMap);
									}
								} else if (event.getType() == MediaEvent.RECORD) {

									if (null != record)
										ktvTsFragment.updateRecord(record);
								}
							}
						}
					}
					break;
				case 5:
					if (gqFragment != null) {
						if (gqFragment.active) {
							// Only a GqFragment with flags 1, the value that showGqFragment
							// creates, takes events.
							if (gqFragment.flags == 1) {
								if (event.getType() == MediaEvent.PAGE) {
									if (categoryIds.containsKey(requestKey)
											&& categoryIds.get(requestKey) == category) {
										gqFragment.setPageData(dataMap);
									}
								} else if (event.getType() == MediaEvent.RECORD) {

									if (null != record)
										gqFragment.updateRecord(record);
								}
							}
						}
					}
					break;
				case 6:
					if (ktvTsFragment != null) {
						if (ktvTsFragment.active) {
							if (ktvTsFragment.type == FragmentType.TS) {
								if (event.getType() == MediaEvent.PAGE) {
									if (categoryIds.containsKey(requestKey)
											&& categoryIds.get(requestKey) == category) {
										ktvTsFragment.setPageData(dataMap);
									}
								} else if (event.getType() == MediaEvent.RECORD) {

									if (null != record)
										ktvTsFragment.updateRecord(record);
								}
							}
						}
					}
					break;
				case 7:
					if (yjFragment != null) {
						if (yjFragment.active) {

							if (event.getType() == MediaEvent.PAGE) {
								if (categoryIds.containsKey(requestKey)
										&& categoryIds.get(requestKey) == category) {
									yjFragment.setPageData(dataMap);
								}
							} else if (event.getType() == MediaEvent.RECORD) {

								if (null != record)
									yjFragment.updateRecord(record);
							}
						}
					}
					break;

				default:
					break;
				}

				// The page is cached whichever fragment took it, and only the first page per
				// category is kept. A key missing from categoryIds gives a null category, and
				// HashMap stores that entry under its null key.
				if (event.getType() == MediaEvent.PAGE) {
					if (!cachedPages.containsKey(categoryIds.get(requestKey))) {
						cachedPages.put(categoryIds.get(requestKey), dataMap);
					}
				}

			}
		}
	}

	void showFragment(Fragment fragment) {
		replaceFragment(fragment, R.id.home_content_linear);
	}

	/**
	 * Puts the normal bitmap back on the icon with this view id; any other id is ignored.
	 */
	void resetNavi(int id) {
		switch (id) {
		case R.id.iv_home_page_navi:
			naviHome.setImageBitmap(bitmapSy);
			break;

		case R.id.iv_home_page_navi_ych:
			naviYch.setImageBitmap(bitmapYch);
			break;

		case R.id.iv_home_page_navi_mv:
			naviMv.setImageBitmap(bitmapMv);
			break;

		case R.id.iv_home_page_navi_ktv:
			naviKtv.setImageBitmap(bitmapKtv);
			break;

		case R.id.iv_home_page_navi_gq:
			naviGq.setImageBitmap(bitmapGq);
			break;

		case R.id.iv_home_page_navi_ts:
			naviTs.setImageBitmap(bitmapTs);
			break;

		case R.id.iv_home_page_navi_yj:
			naviYj.setImageBitmap(bitmapYj);
			break;

		default:
			break;
		}
	}

	/**
	 * With focusSelect, losing focus always clears the highlight. Otherwise the icon clicked last
	 * keeps its highlight.
	 */
	void unfocusNavi(int id) {
		if (AppConfig.focusSelect) {
			resetNavi(id);
		} else {
			if (id != focusedId)
				resetNavi(id);
		}

	}

	/**
	 * With focusSelect, focus alone selects: it sets category, highlights the icon and shows that
	 * category's fragment. Without it, focus on any icon except the one clicked last sets category
	 * and the highlight only, and this method leaves the fragment in place.
	 */
	void focusNavi(int id) {
		if (AppConfig.focusSelect) {
			switch (id) {
			case R.id.iv_home_page_navi:
				category = 1;

				naviHome.setImageBitmap(bitmapSyClick);
				
				showMainFragment();
				break;

			case R.id.iv_home_page_navi_ych:
				category = 2;

				naviYch.setImageBitmap(bitmapYchClick);
				
				showChannelFragment();
				break;
			case R.id.iv_home_page_navi_mv:
				category = 3;

				naviMv.setImageBitmap(bitmapMvClick);
				
				showMvFragment();
				break;

			case R.id.iv_home_page_navi_ktv:
				category = 4;

				naviKtv.setImageBitmap(bitmapKtvClick);
				
				showKtvFragment();
				break;

			case R.id.iv_home_page_navi_gq:
				category = 5;

				naviGq.setImageBitmap(bitmapGqClick);
				
				showGqFragment();
				break;

			case R.id.iv_home_page_navi_ts:
				category = 6;

				naviTs.setImageBitmap(bitmapTsClick);
				
				showTsFragment();
				break;

			case R.id.iv_home_page_navi_yj:
				category = 7;

				naviYj.setImageBitmap(bitmapYjClick);
				
				showYjFragment();

				break;

			default:
				break;
			}
		} else {
			if (id != focusedId) {
				switch (id) {
				case R.id.iv_home_page_navi:
					category = 1;

					naviHome.setImageBitmap(bitmapSyClick);
					break;

				case R.id.iv_home_page_navi_ych:
					category = 2;

					naviYch.setImageBitmap(bitmapYchClick);
					break;

				case R.id.iv_home_page_navi_mv:
					category = 3;

					naviMv.setImageBitmap(bitmapMvClick);
					break;

				case R.id.iv_home_page_navi_ktv:
					category = 4;

					naviKtv.setImageBitmap(bitmapKtvClick);
					break;

				case R.id.iv_home_page_navi_gq:
					category = 5;

					naviGq.setImageBitmap(bitmapGqClick);
					break;

				case R.id.iv_home_page_navi_ts:
					category = 6;

					naviTs.setImageBitmap(bitmapTsClick);
					break;

				case R.id.iv_home_page_navi_yj:
					category = 7;

					naviYj.setImageBitmap(bitmapYjClick);
					break;

				default:
					break;
				}
			}
		}

	}

	/**
	 * When focus moves here, onFocusChange runs for the home icon. In focusSelect mode, that also
	 * selects category 1.
	 */
	public void focusHomeNavi() {
		naviHome.requestFocus();
	}

	/**
	 * Runs only while no page is cached. For each index k from 0 to 6, the key of a four-argument
	 * request for CATEGORY_CODES[k] is mapped to category k+1. Then a three-argument request for
	 * that code is sent.
	 */
	void loadCategories() {
		if (cachedPages.size() == 0) {
			ItemRequest itemRequest = new ItemRequest(AppPaths.CATEGORY_CODES[0], "0",
					"0", "0");
			categoryIds.put(
					ItemKeys.keyOf(itemRequest),
					1);

			Requester.request(this,
					new ItemRequest(AppPaths.CATEGORY_CODES[0], "0", "0"));

			itemRequest = new ItemRequest(AppPaths.CATEGORY_CODES[1], "0", "0",
							"0");
			categoryIds.put(
					ItemKeys.keyOf(itemRequest),
							2);

			itemRequest = new ItemRequest(AppPaths.CATEGORY_CODES[2], "0", "0",
							"0");
			categoryIds.put(
					ItemKeys.keyOf(itemRequest),
							3);

			itemRequest = new ItemRequest(AppPaths.CATEGORY_CODES[3], "0", "0",
							"0");
			categoryIds.put(
					ItemKeys.keyOf(itemRequest),
					4);

			itemRequest = new ItemRequest(AppPaths.CATEGORY_CODES[4], "0", "0",
							"0");
			categoryIds.put(
					ItemKeys.keyOf(itemRequest),
							5);

			itemRequest = new ItemRequest(AppPaths.CATEGORY_CODES[5], "0", "0",
							"0");
			categoryIds.put(
					ItemKeys.keyOf(itemRequest),
							6);

			itemRequest = new ItemRequest(AppPaths.CATEGORY_CODES[6], "0", "0",
							"0");
			categoryIds.put(
					ItemKeys.keyOf(itemRequest),
							7);

			// All seven keys are already in categoryIds before these six requests go out.
			Requester.request(this, new ItemRequest(AppPaths.CATEGORY_CODES[1], "0", "0"));
			Requester.request(this, new ItemRequest(AppPaths.CATEGORY_CODES[2], "0", "0"));
			Requester.request(this, new ItemRequest(AppPaths.CATEGORY_CODES[3], "0", "0"));
			Requester.request(this, new ItemRequest(AppPaths.CATEGORY_CODES[4], "0", "0"));
			Requester.request(this, new ItemRequest(AppPaths.CATEGORY_CODES[5], "0", "0"));
			Requester.request(this, new ItemRequest(AppPaths.CATEGORY_CODES[6], "0", "0"));
		}
	}

	/**
	 * Decodes the normal and Click bitmaps of each of the seven icons, then loads the logo and the
	 * image data. onStart calls it every time.
	 */
	void loadBitmaps() {

		bitmapSy = decodeBitmap(R.drawable.pic_sy);
		bitmapSyClick = decodeBitmap(R.drawable.pic_sy_click);
		bitmapYch = decodeBitmap(R.drawable.pic_ych);
		bitmapYchClick = decodeBitmap(R.drawable.pic_ych_click);
		bitmapMv = decodeBitmap(R.drawable.pic_mv);
		bitmapMvClick = decodeBitmap(R.drawable.pic_mv_click);
		bitmapKtv = decodeBitmap(R.drawable.pic_ktv);
		bitmapKtvClick = decodeBitmap(R.drawable.pic_ktv_click);
		bitmapGq = decodeBitmap(R.drawable.pic_gq);
		bitmapGqClick = decodeBitmap(R.drawable.pic_gq_click);
		bitmapTs = decodeBitmap(R.drawable.pic_ts);
		bitmapTsClick = decodeBitmap(R.drawable.pic_ts_click);
		bitmapYj = decodeBitmap(R.drawable.pic_yj);
		bitmapYjClick = decodeBitmap(R.drawable.pic_yj_click);

		onViewEvent(logoView, R.drawable.pic_logo);

		loadImageData();
	}

	/**
	 * On the first resume after onCreate, shows the fragment for the category from the launch
	 * intent. An unknown value falls back to the main page and its category. Later resumes
	 * only move focus. With focusSelect that fires focusNavi, and the show methods skip the
	 * replace when a matching fragment is already active.
	 */
	void restoreFocus() {

		if (restorePending) {
			restorePending = false;
			switch (category) {
			case 1:
				showMainFragment();
				break;
			case 2:
				showChannelFragment();
				break;
			case 3:
				showMvFragment();
				break;
			case 4:
				showKtvFragment();
				break;
			case 5:
				showGqFragment();
				break;
			case 6:
				showTsFragment();
				break;
			case 7:
				showYjFragment();
				break;

			default:
				category = 1;
				showMainFragment();
				break;
			}
		}
		// Focus lands on the icon for category. Under focusSelect, this runs focusNavi for that
		// icon.
		switch (category) {
		case 1: {
			naviHome.requestFocus();
			break;
		}
		case 2: {
			naviYch.requestFocus();
			break;
		}
		case 3: {
			naviMv.requestFocus();
			break;
		}
		case 4: {
			naviKtv.requestFocus();
			break;
		}
		case 5: {
			naviGq.requestFocus();
			break;
		}
		case 6: {
			naviTs.requestFocus();
			break;
		}
		case 7: {
			naviYj.requestFocus();
			break;
		}
		default:
			break;
		}
	}
	
	/**
	 * Clears all highlights. onStart calls it right after loadBitmaps, before onResume focuses the
	 * selected icon.
	 */
	void resetBitmaps() {
		naviHome.setImageBitmap(bitmapSy);
		naviYch.setImageBitmap(bitmapYch);
		naviMv.setImageBitmap(bitmapMv);
		naviKtv.setImageBitmap(bitmapKtv);
		naviGq.setImageBitmap(bitmapGq);
		naviTs.setImageBitmap(bitmapTs);
		naviYj.setImageBitmap(bitmapYj);
	}

	/**
	 * Every icon gets a focus listener, but click listeners are added only without focusSelect,
	 * since in that mode focus alone selects.
	 */
	void bindViews() {
		logoView = (ImageView) findViewById(R.id.iv_logo);

		naviHome = (ImageViewChangeLarge) findViewById(R.id.iv_home_page_navi);
		naviYch = (ImageViewChangeLarge) findViewById(R.id.iv_home_page_navi_ych);
		naviMv = (ImageViewChangeLarge) findViewById(R.id.iv_home_page_navi_mv);
		naviKtv = (ImageViewChangeLarge) findViewById(R.id.iv_home_page_navi_ktv);
		naviGq = (ImageViewChangeLarge) findViewById(R.id.iv_home_page_navi_gq);
		naviTs = (ImageViewChangeLarge) findViewById(R.id.iv_home_page_navi_ts);
		naviYj = (ImageViewChangeLarge) findViewById(R.id.iv_home_page_navi_yj);

		naviHome.setFocusScale(7, 5);
		naviYch.setFocusScale(10, 5);
		naviMv.setFocusScale(21, 5);
		naviKtv.setFocusScale(21, 5);
		naviGq.setFocusScale(21, 5);
		naviTs.setFocusScale(21, 5);
		naviYj.setFocusScale(21, 5);

		contentLayout = (LinearLayout) findViewById(R.id.home_content_linear);

		naviHome.setOnFocusChangeListener(this);
		naviYch.setOnFocusChangeListener(this);
		naviMv.setOnFocusChangeListener(this);
		naviKtv.setOnFocusChangeListener(this);
		naviGq.setOnFocusChangeListener(this);
		naviTs.setOnFocusChangeListener(this);
		naviYj.setOnFocusChangeListener(this);

		if (!AppConfig.focusSelect) {
			naviHome.setOnClickListener(this);
			naviYch.setOnClickListener(this);
			naviMv.setOnClickListener(this);
			naviKtv.setOnClickListener(this);
			naviGq.setOnClickListener(this);
			naviTs.setOnClickListener(this);
			naviYj.setOnClickListener(this);
		}

		// wrap focus around the navigation bar
		naviYj.setNextFocusRightId(R.id.iv_home_page_navi);
		naviHome.setNextFocusLeftId(R.id.iv_home_page_navi_yj);
	}

	/**
	 * Called only without focusSelect. It clears the icon clicked before, then records this one so
	 * that unfocusNavi keeps its highlight.
	 */
	@Override
	public void onClick(View v) {
		resetNavi(focusedId);
		focusedId = v.getId();
	}

	/**
	 * Both maps are created here, before any resume or event reads them. restorePending makes the
	 * first onResume show the intent's category, which defaults to 1.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_home_page);

		Intent intent = getIntent();

		category = intent.getIntExtra("category", 1);

		cachedPages = new HashMap<Integer, HashMap<Integer, DataRecord>>();

		categoryIds = new HashMap<String, Integer>();

		restorePending = true;
		//网络连接监听
		IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(connectivityReceiver, filter);

		bindViews();
		
		// The handler goes to LoadTask, and onDestroy removes its pending messages 1003 and 1002.
		handler = new MessageHandler(this, this);
		ImageExecutor.executeSecond(new LoadTask(this, handler, AppConfig.startupParam));
	}

	/**
	 * After the receiver and pending handler messages are cleared, it kills its own process, so
	 * closing the home page ends the whole app process.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		unregisterReceiver(connectivityReceiver);
		
		handler.removeMessages(1003);
		handler.removeMessages(1002);
		
		AppUtils.release(this);
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * Sends each icon's focus gain to focusNavi and its focus loss to unfocusNavi, by view id.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {

		if (hasFocus) {
			focusNavi(v.getId());
		} else {
			unfocusNavi(v.getId());
		}
	}

	/**监听退出*/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press of a hold opens the logout dialog. Any other key returns false
		// without calling super.
		if (KeyEvent.KEYCODE_BACK == keyCode
				&& 0 == event.getRepeatCount()) {
			showLogoutDialog();
			return true;
		}
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Focus is restored first; then category data is requested if nothing is cached yet.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		restoreFocus();

		loadCategories();
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		Log.i(logTag, "onStart");
		// The state callback is installed on each start after a stop, replacing a sub-screen's.
		if(!listenerRegistered){
			AppConfig.callback = new AppStateCallback(this);
			listenerRegistered = true;
		}
		
		loadBitmaps();
		resetBitmaps();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// A sub-screen installs its own listener, so onStart installs this one again.
		listenerRegistered = false;
	}

	void showLogoutDialog() {
		// A new dialog is made only when none exists or it is no longer added.
		if (logoutTask == null || !logoutTask.isAdded()) {
			logoutTask = new LogoutTask();
			showFragment(logoutTask, logoutTag);
		}
	}

	/**
	 * A new MainFragment replaces the content when none exists or the last one is no longer
	 * active; an active one is left alone.
	 */
	void showMainFragment() {

		if (mainFragment == null || !mainFragment.active) {
			mainFragment = new MainFragment();
			showFragment(mainFragment);
		}
	}

	void showChannelFragment() {
		if (channelFragment == null || !channelFragment.active) {
			channelFragment = new ChannelFragment();
			showFragment(channelFragment);
		}
	}

	void showMvFragment() {
		if (mvFragment == null || !mvFragment.active) {
			mvFragment = new MvFragment();
			showFragment(mvFragment);
		}
	}

	/**
	 * Replaces the content with a KTV instance when the shared fragment is missing, inactive or
	 * showing TS.
	 */
	void showKtvFragment() {
		if (ktvTsFragment == null) {
			ktvTsFragment = KtvTsFragment.newInstance(FragmentType.KTV);
			showFragment(ktvTsFragment);
		} else if (!ktvTsFragment.active) {
			ktvTsFragment = KtvTsFragment.newInstance(FragmentType.KTV);
			showFragment(ktvTsFragment);
		} else if (ktvTsFragment.type != FragmentType.KTV) {
			ktvTsFragment = KtvTsFragment.newInstance(FragmentType.KTV);
			showFragment(ktvTsFragment);
		}
	}

	/**
	 * Works like showKtvFragment, but tests the fragment's "flags" argument instead of a type.
	 */
	void showGqFragment() {
		if (gqFragment == null) {
			gqFragment = GqFragment.newInstance(1);
			showFragment(gqFragment);
		} else if (!gqFragment.active) {
			gqFragment = GqFragment.newInstance(1);
			showFragment(gqFragment);
		} else {
			if (gqFragment.getArguments().getInt("flags") != 1) {
				gqFragment = GqFragment.newInstance(1);
				showFragment(gqFragment);
			}
		}
	}

	/**
	 * Mirror of showKtvFragment for TS. Moving between categories 4 and 6 always replaces the
	 * shared fragment, since its type no longer matches.
	 */
	void showTsFragment() {
		if (ktvTsFragment == null) {
			ktvTsFragment = KtvTsFragment.newInstance(FragmentType.TS);
			showFragment(ktvTsFragment);
		} else if (!ktvTsFragment.active) {
			ktvTsFragment = KtvTsFragment.newInstance(FragmentType.TS);
			showFragment(ktvTsFragment);
		} else if (ktvTsFragment.type != FragmentType.TS) {
			ktvTsFragment = KtvTsFragment.newInstance(FragmentType.TS);
			showFragment(ktvTsFragment);
		}
	}

	/**
	 * Follows the same rule as showMainFragment, for the yj category.
	 */
	void showYjFragment() {
		if (yjFragment == null || !yjFragment.active) {
			yjFragment = new YjFragment();
			showFragment(yjFragment);
		}
	}

}
