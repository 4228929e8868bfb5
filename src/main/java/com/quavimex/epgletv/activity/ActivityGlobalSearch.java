/*
 * Runs the global search page, where the user types a query and sees results as either songs or
 * singers. onPageLoad finds the keyboard, the navigation bar and both result lists, and setIndex
 * chooses which list is shown and which one the keyboard sends its callbacks to. When a search
 * response arrives, notifyState either shows a failure toast or calls refresh. refresh then scans
 * AppConfig.cachedMessages for the search store that matches the current text and type, and binds
 * that store's results into the visible list.
 */
package com.quavimex.epgletv.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.listener.ViewEventListener;
import com.util.StringUtil;
import com.util.ToastUtil;

import rainbow.bean.InfoBase;
import rainbow.player.ExtendedRefreshable;
import rainbow.player.PlaybackCallback;
import rainbow.config.AppConfig;
import rainbow.dispatch.InfoBaseStore;
import rainbow.dispatch.Navigator;
import rainbow.ui.FrameLayoutKeyboard;
import rainbow.ui.RelativeLayoutMusicSearchList;
import rainbow.ui.RelativeLayoutSeachNavigation;
import rainbow.ui.RelativeLayoutSingerList;

/**
 * 搜索类
 * 
 */
public class ActivityGlobalSearch extends BaseActivity implements PlaybackCallback, ExtendedRefreshable {
	RelativeLayoutSingerList singerList;
	FrameLayoutKeyboard searchKeyboard;
	RelativeLayoutMusicSearchList musicSearchList;
	RelativeLayoutSeachNavigation searchNavigation;
	ImageView backIcon;
	int currentTab = 0;

	/**
	 * Index 1 shows the song list and index 2 the singer list, pointing the keyboard's callbacks
	 * at whichever list is visible; for any other index only currentTab and the keyboard input
	 * view change.
	 */
	@Override
	public void setIndex(int index) {
		currentTab = index;
		searchKeyboard.switchInputView(index);
		// 歌曲
		if (index == 1) {
			singerList.setVisibility(View.GONE);
			musicSearchList.setVisibility(View.VISIBLE);
			searchKeyboard.setCallbacks(searchNavigation, musicSearchList, this);
		} else if (index == 2) {
			// 歌手
			searchKeyboard.setCallbacks(searchNavigation, singerList, this);
			singerList.setVisibility(View.VISIBLE);
			musicSearchList.setVisibility(View.GONE);
		}
	}

	@Override
	public void notifyState(int requestID) {
		// Only requests this activity has pending are handled; types 106 and 107 both lead to
		// refresh, and a loaded-page value of 100 marks a failed search.
		if (hasPendingMessage(requestID)) {
			switch (pendingMessages.get(requestID)) {
			default:
				break;
			case 106:
			case 107:
				if (AppConfig.loadedPages.containsKey(requestID)) {
					if (AppConfig.loadedPages.get(requestID) == 100) {
						ToastUtil.showToast(this, "搜索请求失败");
					} else {
						refresh();
					}
				}
				break;
			}
		}
	}

	@Override
	public synchronized void refresh() {
		// Synchronized, so calls from different threads run one at a time over the shared lists.
		String search = searchKeyboard.getCurrentSearchStr();
		// 遍历查找
		int size = AppConfig.cachedMessages.size();
		for (int i = 0; i < size; i++) {
			InfoBaseStore store = AppConfig.cachedMessages.get(i);
			InfoBase item = store.getFirst("req_search");
			if (item == null) {
				continue;
			}
			String searchType = searchNavigation.getType();
			// With no typed text, the keyword of the first cached search becomes the search string
			// and stays set for the rest of the loop, so later stores must carry that same keyword
			// to match.
			if (StringUtil.isEmpty(search)) {
				search = item.get("keyword");
			}
			// A store matches only when its type equals the navigation's current type and its
			// keyword equals the search; e.g. type "0", keyword "abc" passes only while the
			// navigation type is "0" and the search is "abc".
			if (StringUtil.isEmpty(item.get("keyword")) || !(searchType.equals(item.get("type")) && item.get("keyword").equals(search))) {
				continue;
			}
			if (searchType.equals("0") || searchType.equals("3")) {
				if (store.count("m_song") == 0) {
					musicSearchList.putParam(this.getString(R.string.search_null), search);
				} else if (musicSearchList == null || musicSearchList.getSearchStr() == null || !musicSearchList.getSearchStr().equals(search)) {
					musicSearchList.setCurrentPage(1);
					musicSearchList.bindSearchResults(store, search, this, 1);
				} else if (musicSearchList.getDataSize() < store.count("m_song")) {
					// 重复取
					musicSearchList.bindSearchResults(store, search, this, 1);
				}
			} else if (searchType.equals("4")) {
				// 歌手
				if (singerList.getVisibility() == View.VISIBLE) {
					if (store.count("m_singer") == 0) {
						singerList.putParam(getString(R.string.search_null), search);
					} else if (singerList.getSearchStr() == null || !singerList.getSearchStr().equals(search)) {
						singerList.setCurrentPage(1);
						singerList.loadSingers(store, search, this);
					} else if (singerList.getDataSize() < store.count("m_singer")) {
						singerList.loadSingers(store, search, this);
					}
				}
			}
		}
	}

	@Override
	public void onPageLoad() {
		setContentView(R.layout.fragment_search_global);
		backIcon = (ImageView) findViewById(R.id.img_zj);
		onViewEvent(backIcon, R.drawable.pic_search_icon);
		// 获取键盘
		searchKeyboard = (FrameLayoutKeyboard) findViewById(R.id.frame_keyboard);
		// 导航
		searchNavigation = (RelativeLayoutSeachNavigation) findViewById(R.id.rela_search_navigation);
		musicSearchList = (RelativeLayoutMusicSearchList) findViewById(R.id.rela_list);
		musicSearchList.initWithParent((ViewEventListener) this);
		// 歌手列表
		singerList = (RelativeLayoutSingerList) findViewById(R.id.rela_singer_list);
		singerList.initLayout((ViewEventListener) this);
		// The song list is the keyboard's first target, as after setIndex(1), until setIndex
		// switches it.
		searchKeyboard.setCallbacks(searchNavigation, musicSearchList, this);
		searchNavigation.setInterfaceFragmentSearch(this);
		
		 ((TextView) findViewById(R.id.tv_title)).setText(getResources().getString(R.string.str_search));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onPageLoad();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the flag Navigator keeps for an open search page.
		Navigator.searchShown = false;
	}
}
