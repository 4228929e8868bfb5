/*
 * Full-screen MV song list drawn from AppConfig.searchList. As a PageController it ignores paging.
 * setPage redraws the whole list whatever index it gets, putParam does nothing and getPageSize
 * returns 0. onStart makes the dialog the state listener of AppConfig.player, or closes it at once
 * when there is no player. onDestroy resets Navigator.mvListShown.
 */
package rainbow.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavimex.epgletv.activity.R;
import rainbow.config.AppConfig;
import rainbow.dispatch.Navigator;
import rainbow.player.PageController;
import rainbow.ui.RelativeLayoutMusicListPlayerMv;

public class MusicListMvDialog extends BaseDialog implements PageController {

	RelativeLayoutMusicListPlayerMv listView;

	public MusicListMvDialog() {
		super();
	}

	public static MusicListMvDialog newInstance() {
		return new MusicListMvDialog();
	}

	@Override
	public void createView() {
		rootView = getActivity().getLayoutInflater().inflate(R.layout.dialog_player_music_mv,
				null);
		listView = (RelativeLayoutMusicListPlayerMv) rootView
				.findViewById(R.id.rela_list);
		listView.showSongs(this, AppConfig.searchList);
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
	}

	@Override
	public void putParam(String key, String value) {
	}

	@Override
	public void setPage(int pageIndex) {
		// pageIndex is not read; the full AppConfig.searchList is shown again.
		listView.showSongs(this, AppConfig.searchList);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Without AppConfig.player, the dialog calls dismissAllowingStateLoss() at once instead of
		// registering as its listener.
		if (AppConfig.player != null) {
			AppConfig.player.setStateListener(this);
		} else {
			dismissAllowingStateLoss();
		}
	}

	@Override
	public int getPageSize() {
		return 0;
	}

	@Override
	public synchronized void onDestroy() {
		super.onDestroy();
		Navigator.mvListShown = false;
	}

}
