/*
 * "My music" dialog with two lists chosen by a navigation bar: index 1 shows AppConfig.queueList
 * in myList and index 2 shows AppConfig.downloadList in historyList. Each onStart makes it the
 * player's state listener and registers two TypedListLoadTask loads. When notifyState reports a
 * tracked request whose stored code is 112 or 113, a load state of 100 shows a failure toast, and
 * any other state redraws page 0 of the selected list. The clear button empties whichever list is
 * visible.
 */
package rainbow.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.util.ToastUtil;
import com.quavimex.epgletv.activity.R;

import rainbow.config.AppConfig;
import rainbow.dispatch.MusicHelper;
import rainbow.dispatch.Navigator;
import rainbow.dispatch.RequestRegistry;
import rainbow.player.ExtendedRefreshable;
import rainbow.player.PageController;
import rainbow.task.TypedListLoadTask;
import rainbow.ui.RelaPlayerMyMusicNavigation;
import rainbow.ui.RelativeLayoutPlayerHistoryList;
import rainbow.ui.RelativeLayoutPlayerMyList;

/**
 * 我的音乐
 */
public class MyMusicDialog extends BaseDialog implements ExtendedRefreshable, PageController {
	RelaPlayerMyMusicNavigation navigation;
	RelativeLayoutPlayerMyList myList;
	RelativeLayoutPlayerHistoryList historyList;
	Button clearButton = null;

	boolean dataChanged = false;

	@Override
	public void createView() {
		rootView = getActivity().getLayoutInflater()
				.inflate(R.layout.dialog_player_mymusic, null);
		navigation = (RelaPlayerMyMusicNavigation) rootView
				.findViewById(R.id.rela_mymusic_navi);

		clearButton = (Button) rootView.findViewById(R.id.bt_clear);
		// When the clear button gains focus, onFocusChange hides the navigation bar.
		clearButton.setOnFocusChangeListener(this);
		myList = (RelativeLayoutPlayerMyList) rootView.findViewById(R.id.rela_list);
		historyList = (RelativeLayoutPlayerHistoryList) rootView.findViewById(R.id.rela_history_list);

		myList.setInterfaceNavigation(navigation);
		historyList.setInterfaceNavigation(navigation);
		navigation.setInterfaceFragmentSearch(this);


		clearButton.setOnClickListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		getDialog().getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		createView();
		return rootView;
	}

	@Override
	public void refresh() {

	}

	@Override
	public void setIndex(int index) {
		// Switching tabs always starts the new list at page 0.
		showList(index, 0);
	}

	@Override
	public void putParam(String name, String value) {
	}

	@Override
	public synchronized void setPage(int page) {
		// Page changes are ignored while the dialog is not showing. For example, with
		// selectedIndex 2 and page 3, historyList is given downloadList at page 3.
		if (showing) {
			showList(navigation.selectedIndex, page);
		}
	}

	@Override
	public void notifyState(int id) {
		// Unlike the other dialogs, this one is gated on showing rather than on paused.
		if (showing && pendingRequests!=null && pendingRequests.containsKey(id)) {
			switch (pendingRequests.get(id)) {
			case 112:
			case 113:
				// An id with no entry in loadedPages does nothing. A state of 100 counts as
				// failure, and any other state reloads from page 0.
				if(AppConfig.loadedPages.containsKey(id)){
					if(AppConfig.loadedPages.get(id)==100){
						ToastUtil.showToast(getActivity(), "获取歌单失败");
					}else{
						setPage(0);
					}
				}
				break;
			}
		}
	}

	public void showList(int index, int page) {
		// Any index other than 1 or 2 leaves both lists as they are.
		switch (index) {
		case 1:
			myList.setVisibility(View.VISIBLE);
			historyList.setVisibility(View.GONE);
			myList.showSongs(this, AppConfig.queueList, navigation, this, page);
			break;
		case 2:
			myList.setVisibility(View.GONE);
			historyList.setVisibility(View.VISIBLE);
			historyList.showSongs(this,  AppConfig.downloadList, navigation, this, page);
			break;
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The window exists only once the superclass has run, so the animation style is set
		// afterwards.
		getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation; // 添加动画
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NORMAL,
				android.R.style.Theme_Black_NoTitleBar_Fullscreen);
	}

	@Override
	public void onStart() {
		super.onStart();
		if (AppConfig.player != null) {
			AppConfig.player.setStateListener(this);
		}
		// Both loads are registered on every onStart, so returning to this dialog fetches the
		// lists again and the results come back through notifyState.
		RequestRegistry.registerRequest(new TypedListLoadTask(getActivity(), 2), this);
		RequestRegistry.registerRequest(new TypedListLoadTask(getActivity(), 3), this);

	}


	@Override
	public int getPageSize() {
		return 0;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_clear:
			// The visible list decides what is cleared: the history view clears favorites with
			// code 101, and otherwise the play list is cleared with code 103.
			if (historyList.getVisibility() == View.VISIBLE) {// 清空下载列表
				MusicHelper.updateFavorites(getActivity(), null,
						101, this);
			} else {// 清空播放列表
				MusicHelper.updatePlayList(getActivity(), null,
						103, this);
			}
			break;
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			navigation.hide();
		}
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		dataChanged = false;
		// Resets the flag Navigator keeps for this dialog, after the base teardown has cleared its
		// page states.
		Navigator.myMusicShown = false;
	}

}
