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

/**
 * Shows AppConfig.searchList. setPage ignores its index and redraws the whole list.
 */
public class MusicListMvDialog extends BaseDialog implements PageController {

	RelativeLayoutMusicListPlayerMv listView;

	private MusicListMvDialog() {
		super();
	}

	public static MusicListMvDialog newInstance() {
		return new MusicListMvDialog();
	}

	@Override
	public void createView() {
		rootView = j().getLayoutInflater().inflate(R.layout.dialog_player_music_mv,
				null);
		listView = (RelativeLayoutMusicListPlayerMv) rootView
				.findViewById(R.id.rela_list);
		listView.showSongs(this, AppConfig.searchList);
	}

	@Override
	public View a(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		c().getWindow().setBackgroundDrawable(new ColorDrawable(0));
		createView();
		return rootView;
	}

	@Override
	public void a(Bundle savedInstanceState) {
		super.a(savedInstanceState);
		a_(0, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
	}

	@Override
	public void putParam(String key, String value) {
	}

	@Override
	public void setPage(int pageIndex) {
		listView.showSongs(this, AppConfig.searchList);
	}

	@Override
	public void d(Bundle savedInstanceState) {
		super.d(savedInstanceState);
		c().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
	}

	@Override
	public void f() {
		super.f();
		// Without AppConfig.uiHelper, the dialog calls a() at once instead of registering as its
		// listener.
		if (AppConfig.uiHelper != null) {
			AppConfig.uiHelper.setStateListener(this);
		} else {
			a();
		}
	}

	@Override
	public int getPageSize() {
		return 0;
	}

	@Override
	public synchronized void q() {
		super.q();
		// Resets the flag Navigator keeps for this dialog.
		Navigator.mvListShown = false;
	}

}
