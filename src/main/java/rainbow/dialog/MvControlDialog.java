/*
 * Playback control overlay for MVs, built on BasePlayerDialog. It inflates its own layout into the
 * inherited time, song, singer, pause and seek-bar fields and routes clicks and key events from
 * every control to this dialog. The previous button asks the player for the previous track. The
 * MV-list button closes the overlay and opens the recommended list through Navigator. Destroying
 * the overlay resets Navigator.playerMvControlShown.
 */
package rainbow.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ui.BaseActivity;
import com.view.ButtonBase;
import com.view.ImageViewBase;
import com.quavimex.epgletv.activity.R;

import rainbow.dispatch.Navigator;
import rainbow.player.PlayerState;

/**
 * 音乐播放控制层
 */
public class MvControlDialog extends BasePlayerDialog {
	ButtonBase mvListButton;
	ImageViewBase previousButton;
	ImageViewBase nextButton;

	public MvControlDialog(PlayerState player) {
		super(player);
	}

	@Override
	public void createView() {
		rootView = getActivity().getLayoutInflater().inflate(R.layout.dialog_control_mv, null);
		// 时长
		totalTimeView = (TextView) rootView.findViewById(R.id.tv_total_time);
		// 已经播放的时长
		playTimeView = (TextView) rootView.findViewById(R.id.tv_play_time);
		// 推荐MVyd
		mvListButton = (ButtonBase) rootView.findViewById(R.id.img_yd);
		// 歌曲名称
		songNameView = (TextView) rootView.findViewById(R.id.tv_name);
		/// 歌曲演唱组合
		singerView = (TextView) rootView.findViewById(R.id.tv_singer);
		// 下一首
		nextButton = (ImageViewBase) rootView.findViewById(R.id.img_next_music);
		previousButton = (ImageViewBase) rootView.findViewById(R.id.img_cc);
		// 暂停/开始
		pauseButton = (ImageViewBase) rootView.findViewById(R.id.img_pause);
		// 进度条
		progressBar = (SeekBar) rootView.findViewById(R.id.seek_progress);


		// Each image button gets a normal and a focused drawable, so focus moved with the remote
		// changes its icon.
		previousButton.setDrawableSize(this, R.drawable.pic_up,
				R.drawable.pic_up_focus);
		pauseButton.setDrawableSize(this, R.drawable.pic_pause,
				R.drawable.pic_pause_focus);
		nextButton.setDrawableSize(this, R.drawable.pic_next,
				R.drawable.pic_next_focus);

		// Only img_cc and img_yd are handled in this class's onClick; clicks on the pause and next
		// buttons reach super.onClick, which runs first for every click.
		mvListButton.setOnClickListener(this);
		pauseButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		previousButton.setOnClickListener(this);


		// The seek bar gets only a key listener and no click listener, so it is driven by remote
		// keys alone.
		progressBar.setOnKeyListener(this);
		mvListButton.setOnKeyListener(this);
		pauseButton.setOnKeyListener(this);
		previousButton.setOnKeyListener(this);
		nextButton.setOnKeyListener(this);

		initSeekBar(1);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A transparent window background means only the inflated layout is drawn over whatever
		// plays behind the overlay.
		getDialog().getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		createView();
		return rootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The style must be set in onCreate, before the dialog is built in onCreateDialog, or it
		// has no effect.
		setStyle(STYLE_NORMAL,
				android.R.style.Theme_Black_NoTitleBar_Fullscreen);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return super.onCreateDialog(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.img_cc:
			// The player passed to the constructor may be null. In that case the previous button
			// does nothing.
			if (player != null) {
				player.playPrevious();
			}
			break;
		case R.id.img_yd:// 显示推荐列表
			// The overlay is dismissed first, so the recommended list opens with no control layer
			// left on top of it.
			dismiss();

			Navigator.showMvList((BaseActivity) getActivity());
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Runs after the superclass teardown and resets the flag Navigator keeps for this overlay.
		Navigator.playerMvControlShown = false;
	}

}
