/*
 * Search dialog with three modes chosen by setIndex: 1 shows the keyboard with song results, 2
 * shows the keyboard with singer results, and 3 hides the keyboard and shows a hot list. Search
 * results are InfoBaseStore entries in AppConfig.cachedAds. refresh scans them for a "req_search"
 * record whose keyword and type match the current input and navigation type, then binds songs or
 * singers or shows a no-result message. notifyState treats stored codes 106 and 108 as search
 * results and 115 as the hot list. Choosing a singer hides this dialog and opens that singer's
 * songs. Destroying the dialog clears cachedAds and resets the Navigator flag.
 */
package rainbow.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.listener.ViewEventListener;
import com.ui.BaseActivity;
import com.util.StringUtil;
import com.quavimex.epgletv.activity.R;

import rainbow.bean.InfoBase;
import rainbow.config.AppConfig;
import rainbow.dispatch.InfoBaseStore;
import rainbow.dispatch.Navigator;
import rainbow.dispatch.RequestRegistry;
import rainbow.player.ExtendedRefreshable;
import rainbow.player.InfoCallback;
import rainbow.task.GedanRequestTask;
import rainbow.ui.FrameLayoutKeyboard;
import rainbow.ui.RelativeLayoutMusicListPlayer;
import rainbow.ui.RelativeLayoutPlayerSeachNavigation;
import rainbow.ui.RelativeLayoutSingerList;

/**
 * 查询
 */
public class SearchDialog extends BaseDialog implements ExtendedRefreshable,
		InfoCallback {
	RelativeLayoutMusicListPlayer songList;
	RelativeLayoutMusicListPlayer hotList;
	RelativeLayoutSingerList singerList;
	RelativeLayoutPlayerSeachNavigation searchNavigation = null;
	FrameLayoutKeyboard keyboard = null;

	@Override
	public void createView() {
		rootView = getActivity().getLayoutInflater()
				.inflate(R.layout.dialog_player_search, null);
		keyboard = (FrameLayoutKeyboard) rootView.findViewById(R.id.rela_key);
		searchNavigation = ((RelativeLayoutPlayerSeachNavigation) rootView
				.findViewById(R.id.rela_search_navigation));
		songList = (RelativeLayoutMusicListPlayer) rootView
				.findViewById(R.id.rela_list_music);
		hotList = (RelativeLayoutMusicListPlayer) rootView
				.findViewById(R.id.rela_hot_list_music);
		singerList = (RelativeLayoutSingerList) rootView
				.findViewById(R.id.rela_singer_list);

		// The hot list is tied to parent id R.id.rela0, and the song list to 0.
		hotList.initWithParent(this, R.id.rela0);
		singerList.initLayout((ViewEventListener) this);
		songList.initWithParent(this, 0);

		singerList.setInterfaceSingerClick(this);

		// The keyboard first feeds the song list; setIndex later moves it to the song or singer
		// list.
		keyboard.setCallbacks(searchNavigation, songList, this);
		searchNavigation.setInterfaceFragmentSearch(this);
		// refresh treats navigation types "1" and "3" as song searches and "4" as a singer search.
		searchNavigation.setTypes("3", "4");
	}

	public void loadHotList() {
		// Loads only while the hot list is visible, which is why setIndex(3) makes it visible
		// before calling this.
		if (hotList.getVisibility() == View.VISIBLE) {
			// With no AppConfig.imageLoader, page 1 is requested with twice the page size. After
			// setIndex(3) sets the size to 7, that is 14 items. Otherwise songs are bound straight
			// from AppConfig.imageLoader.
			if (AppConfig.imageLoader == null) {
				RequestRegistry.registerRequest(new GedanRequestTask(
						AppConfig.hotKtvGedanId, 1, 1, hotList.getPageSize() * 2),
						this);
			} else {
				hotList.bindSongs(AppConfig.imageLoader, null, this);
			}
		}
	}

	public void hideView() {
		// Alpha 0 hides the dialog but keeps it and its state alive; showView restores it.
		rootView.setAlpha(0);
	}

	public void showView() {
		rootView.setAlpha(1);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		getDialog().getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		createView();
		// Keeps the screen awake while the search view is displayed.
		rootView.setKeepScreenOn(true);
		return rootView;
	}

	@Override
	public void setIndex(int index) {
		if (index == 1) {
			keyboard.setVisibility(View.VISIBLE);
			keyboard.switchInputView(1);
			hotList.setVisibility(View.GONE);

			singerList.setVisibility(View.GONE);
			songList.setVisibility(View.VISIBLE);

			keyboard.setCallbacks(searchNavigation, songList, this);

		} else if (index == 2) {
			keyboard.setVisibility(View.VISIBLE);
			hotList.setVisibility(View.GONE);
			keyboard.switchInputView(2);
			keyboard.setCallbacks(searchNavigation, singerList, this);

			singerList.setVisibility(View.VISIBLE);
			songList.setVisibility(View.GONE);

		} else if (index == 3) {
			keyboard.setVisibility(View.GONE);

			singerList.setVisibility(View.GONE);
			songList.setVisibility(View.GONE);

			hotList.setVisibility(View.VISIBLE);
			// The page size is set before loadHotList, because that method derives the request
			// size from it.
			hotList.setPageSize(7);
			hotList.setLoadWhat(0);
			loadHotList();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NORMAL,
				android.R.style.Theme_Black_NoTitleBar_Fullscreen);
	}

	@Override
	public void onInfo(InfoBase info) {
		this.hideView();
		// The dialog is hidden instead of dismissed, so the search can be shown again with its
		// input intact.
		Navigator.showSingerMusic((BaseActivity) getActivity(), info);
	}

	@Override
	public void notifyState(int id) {
		// Results that arrive while paused are dropped, and nothing in this class replays them.
		if (!paused && pendingRequests!=null && pendingRequests.containsKey(id)) {
			int requestCode = pendingRequests.get(id);
			switch (requestCode) {
			case 106:
			case 108:
				if (AppConfig.loadedPages.containsKey(id)) {
					int state = AppConfig.loadedPages.get(id);
					if (state == 100) {
						// On failure, code 108 reports to the song list and code 106 to the singer
						// list. Any other state runs refresh to bind the results.
						if (requestCode == 108) {
							songList.putParam(
									getActivity().getString(R.string.search_fail),
									"");
						} else {
							singerList.putParam(
									getActivity().getString(R.string.search_fail),
									"");
						}
					} else {
						refresh();
					}
				}
				break;
			case 115:// 热搜
				if (AppConfig.loadedPages.containsKey(id)) {
					int state = AppConfig.loadedPages.get(id);
					if (state == 100 ) {
						// State 100 shows a network error. Any other state runs loadHotList again
						// so the loaded data gets bound.
						hotList.putParam(getActivity().getString(R.string.net_error), "");
					} else
						loadHotList();
				}
				break;
			}
		}
	}

	@Override
	public synchronized void refresh() {
		InfoBase ba;
		// When the keyboard input is empty, the keyword of the first store with a "req_search"
		// record is used as the search string. For example, if that keyword is "abc", later stores
		// match only if their keyword is also "abc".
		String searchStr = keyboard.getCurrentSearchStr();
		int size = AppConfig.cachedAds.size();

		for (int i = 0; i < size; i++) {
			InfoBaseStore dm = (InfoBaseStore) AppConfig.cachedAds.get(i);
			ba = dm.getFirst("req_search");
			if (ba != null) {
				String type = searchNavigation.getType();
				if (StringUtil.isEmpty(searchStr)) {
					searchStr = ba.get("keyword");
				}
				// A store matches only if it has a non-empty keyword equal to searchStr and its
				// type equals the navigation's current type.
				if(!StringUtil.isEmpty(ba.get("keyword")) && type!=null && type.equals(ba.get("type"))
						&& ba.get("keyword")!=null && ba.get("keyword").equals(searchStr)){
					if (type.equals("1") || type.equals("3")) {
						if (dm.count("m_song") == 0) {
							songList.putParam(
									getActivity().getString(R.string.search_null),
									searchStr);
						} else {
							// For the same search string, data is bound only when the store holds
							// more rows than the list. For example, a list with 20 rows and a
							// store count of 40 binds again, while 40 and 40 does nothing. A new
							// search string resets the list to page 1 first.
							if (songList.getSearchStr() != null && songList.getSearchStr().equals(searchStr)) {
								if (songList.getDataSize() < dm.count("m_song")) {
									songList.bindSongs(dm, searchStr, this);
								}
							} else {
								songList.setCurrentPage(1);
								songList.bindSongs(dm, searchStr, this);
							}
						}
					}else if (type.equals("4")) {
						// Singer results are applied only while the singer list is visible; song
						// results are applied regardless of visibility.
						if (singerList.getVisibility() == View.VISIBLE) {
							if (dm.count("m_singer") == 0) {
								singerList.putParam(
										getActivity().getString(R.string.search_null),
										searchStr);
							} else {
								if (singerList.getSearchStr() != null && singerList.getSearchStr().equals(searchStr)) {
									if (singerList.getDataSize() < dm.count("m_singer")) {
										singerList.loadSingers(dm, searchStr, this);
									}
								} else {
									singerList.setCurrentPage(1);
									singerList.loadSingers(dm, searchStr, this);
								}
							}
						}
					}
				}
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation; // 添加动画
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing the cache stops a later search dialog from matching results left by this one.
		AppConfig.cachedAds.clear();
		Navigator.playerSearchShown = false;
	}

}
