/*
 * Full-screen KTV control overlay. createView binds the controls into the fields BasePlayerDialog
 * reads, so the base methods for labels, progress and play state work on this layout. Every
 * control uses this dialog as its click and key listener. Each key press therefore restarts the
 * base auto-hide countdown. Each click runs the base pause/next handling before the ids handled
 * here. Destroying the dialog resets Navigator.ktvControlShown.
 */
package rainbow.dialog;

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
import rainbow.ui.FrameLayoutSound;

public class KtvPlayerDialog extends BasePlayerDialog {

	ButtonBase myMusicButton;
	ButtonBase searchButton;
	ImageViewBase replayButton;
	ImageViewBase nextButton;
	FrameLayoutSound soundLayout = null;

	public KtvPlayerDialog(PlayerState player) {
		super(player);
	}

	@Override
	public void createView() {
		rootView = getActivity().getLayoutInflater().inflate(R.layout.dialog_control_ktv, null);
		totalTimeView = (TextView) rootView.findViewById(R.id.tv_total_time);
		playTimeView = (TextView) rootView.findViewById(R.id.tv_play_time);
		myMusicButton = (ButtonBase) rootView.findViewById(R.id.img_yd);
		searchButton = (ButtonBase) rootView.findViewById(R.id.img_dg);
		songNameView = (TextView) rootView.findViewById(R.id.tv_name);
		singerView = (TextView) rootView.findViewById(R.id.tv_singer);
		replayButton = (ImageViewBase) rootView.findViewById(R.id.img_cc);
		pauseButton = (ImageViewBase) rootView.findViewById(R.id.img_pause);
		nextButton = (ImageViewBase) rootView.findViewById(R.id.img_next_music);
		soundLayout = (FrameLayoutSound) rootView.findViewById(R.id.frame_sound);
		progressBar = (SeekBar) rootView.findViewById(R.id.seek_progress);
		replayButton.setDrawableSize(this, R.drawable.pic_cc,
				R.drawable.pic_cc_focus);
		pauseButton.setDrawableSize(this, R.drawable.pic_pause,
				R.drawable.pic_pause_focus);
		nextButton.setDrawableSize(this, R.drawable.pic_next,
				R.drawable.pic_next_focus);
		soundLayout.setInterfaceWindow(this);
		myMusicButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		pauseButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		replayButton.setOnClickListener(this);
		// With every control forwarding keys to BasePlayerDialog.onKey, a key press anywhere in
		// the overlay restarts the auto-hide countdown.
		progressBar.setOnKeyListener(this);
		myMusicButton.setOnKeyListener(this);
		searchButton.setOnKeyListener(this);
		pauseButton.setOnKeyListener(this);
		nextButton.setOnKeyListener(this);
		replayButton.setOnKeyListener(this);
		soundLayout.setOnKeyListener(this);
		// progressBar is bound above, so SeekBarListener can be attached here.
		initSeekBar(2);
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
		// setStyle must run before the dialog window is built, which happens after onCreate.
		setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
	}

	/**
	 * Called from BasePlayerDialog.updatePlayPauseIcon with the activity's channel. soundLayout is
	 * bound only in createView, so the view must exist first.
	 */
	public void setBackgroundIndex(int index) {
		soundLayout.setBg(index);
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
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		// Pause and next are handled by the base class; their ids reach the default branch here.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.img_dg:
			// The overlay closes before the search screen opens, and the same activity is used for
			// the navigation.
			dismiss();
			Navigator.showPlayerSearch((BaseActivity) getActivity());
			break;
		case R.id.img_yd:
			dismiss();
			Navigator.showMyMusic((BaseActivity) getActivity());
			break;
		case R.id.img_cc:
			if (player != null) {
				player.replay();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Navigator.ktvControlShown = false;
	}

}
