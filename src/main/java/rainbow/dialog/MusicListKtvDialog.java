/*
 * Lists one singer's songs in a full-screen dialog. The singer info travels in the arguments:
 * newInstance stores it, and onCreate reads it before createView shows its "cname". onStart then
 * requests songs for its "id". notifyState handles task code 110 by showing a placeholder on value
 * 100 or drawing the songs from AppConfig.bannerLoader. refresh redraws from the same source.
 * Closing the view resets Navigator.singerShown and re-shows a showing search dialog. onDestroy
 * clears bannerLoader.
 */
package rainbow.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.listener.ViewEventListener;
import com.quavimex.epgletv.activity.R;
import rainbow.bean.InfoBase;
import rainbow.config.AppConfig;
import rainbow.dispatch.Navigator;
import rainbow.dispatch.RequestBuilder;
import rainbow.dispatch.RequestRegistry;
import rainbow.player.Refreshable;
import rainbow.task.InfoRequestTask;
import rainbow.ui.RelativeLayoutMusicListPlayerKtv;

/**
 * Lists one singer's songs, taken from info. The list is filled only when the InfoRequestTask
 * registered in onStart() reports back.
 */
public class MusicListKtvDialog extends BaseDialog implements Refreshable {

	RelativeLayoutMusicListPlayerKtv listView;
	InfoBase info = null;
	TextView singerView;

	/**
	 * newInstance passes info in the arguments, so the framework can rebuild the dialog through
	 * this constructor.
	 */
	public MusicListKtvDialog() {
		super();
	}

	/**
	 * The info lives only in the arguments, so an instance needs an "info" argument before
	 * onCreate runs.
	 */
	public static MusicListKtvDialog newInstance(InfoBase info) {
		MusicListKtvDialog dialog = new MusicListKtvDialog();
		Bundle args = new Bundle();
		args.putSerializable("info", info);
		dialog.setArguments(args);
		return dialog;
	}

	@Override
	public void createView() {
		rootView = getActivity().getLayoutInflater().inflate(R.layout.dialog_player_list_ktv,
				null);
		singerView = (TextView) rootView.findViewById(R.id.tv_singer);
		listView = (RelativeLayoutMusicListPlayerKtv) rootView
				.findViewById(R.id.rela_list_music);
		listView.initWithParent((ViewEventListener) this);
		// info is set in onCreate, which runs before onCreateView calls this method.
		singerView.setText(info.get("cname"));
	}

	/**
	 * Draws only when bannerLoader exists and has an "m_song" entry; otherwise the list shows a
	 * placeholder text.
	 */
	public void loadSongList() {
		if (AppConfig.bannerLoader != null
				&& AppConfig.bannerLoader.getAll("m_song") != null) {
			listView.bindSongs(AppConfig.bannerLoader, this);
		} else {
			listView.putParam("暂无数据", "");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
		createView();
		return rootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		info = (InfoBase) getArguments().getSerializable("info");
	}

	@Override
	public void notifyState(int requestId) {
		// A result is handled only while paused is false and only if this dialog registered that
		// request id.
		if (!paused && pendingRequests != null
				&& pendingRequests.containsKey(requestId)) {
			int taskCode = pendingRequests.get(requestId);
			switch (taskCode) {
			case 110:
				if (AppConfig.loadedPages.containsKey(requestId)) {
					// Value 100 puts a placeholder text in the list; any other value draws the
					// songs.
					if (AppConfig.loadedPages.get(requestId) == 100) {
						listView.putParam("获取数据失败", "");
					} else {
						loadSongList();
					}
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void refresh() {
		loadSongList();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Asks for page 1 with twice the list's page size, type "3"; a page size of 8 requests 16
		// rows. listView is bound in onCreateView, which runs before onStart.
		RequestRegistry.registerRequest(new InfoRequestTask(
				RequestBuilder.buildSingerSongRequest(info.get("id"), 1,
						listView.getPageSize() * 2, "3")), this);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Navigator.singerShown = false;
		// Closing this list brings the search dialog's view back if that dialog is still showing.
		if (AppConfig.searchDialog != null && AppConfig.searchDialog.showing) {
			AppConfig.searchDialog.showView();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AppConfig.bannerLoader = null;
	}

}
