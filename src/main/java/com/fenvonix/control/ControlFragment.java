package com.fenvonix.control;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quavimex.epgletv.activity.ActivityPlay;
import com.quavimex.epgletv.activity.R;
import com.util.StringUtil;

/**
 * The player's control panel, a bar at the bottom of the video: progress, previous, play/pause,
 * next, back and forward, play mode, search and the three volume buttons. Key downs go to the
 * player first (ActivityPlay.onKeyDown handles OK on the volume buttons and BACK); the panel
 * closes itself after 5 s without a key.
 */
public class ControlFragment extends DialogFragment implements View.OnClickListener,
		View.OnFocusChangeListener, DialogInterface.OnKeyListener {

	static final int HIDE_DELAY = 5000;
	static final int[] BUTTONS = { R.id.iv_play_previous, R.id.iv_play_pause, R.id.iv_play_next,
			R.id.iv_play_backward, R.id.iv_play_forward, R.id.iv_play_mode, R.id.iv_play_search,
			R.id.iv_play_soud_minu, R.id.iv_play_sound, R.id.iv_play_soud_add };

	/** Set by the player while the user steps the position; the progress updates clear it. */
	public boolean seeking = false;
	/** The position shown, in ms; the player's seek steps start from it. */
	public int seekPosition = 0;
	/** The id of the button holding focus. */
	public int focusedViewId = 0;

	int duration = 0;
	SeekBar progressBar;
	TextView timeText;
	TextView modeButton;
	Handler hideHandler = new Handler();
	Runnable hideTask = new Runnable() {
		@Override
		public void run() {
			if (isAdded()) {
				dismiss();
			}
		}
	};

	/** For re-creation by the fragment manager. */
	public ControlFragment() {
	}

	/** Opens at this position (ms) of a video this long (ms). */
	public ControlFragment(int position, int duration) {
		Bundle args = new Bundle();
		args.putInt("position", position);
		args.putInt("duration", duration);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, 0);
		if (getArguments() != null) {
			seekPosition = getArguments().getInt("position");
			duration = getArguments().getInt("duration");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_play_control, container, false);
		progressBar = (SeekBar) view.findViewById(R.id.sb_play_progress);
		timeText = (TextView) view.findViewById(R.id.tv_play_time);
		modeButton = (TextView) view.findViewById(R.id.iv_play_mode);
		for (int id : BUTTONS) {
			View button = view.findViewById(id);
			button.setOnClickListener(this);
			button.setOnFocusChangeListener(this);
		}
		setProgress(seekPosition, duration);
		showMode();
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		Window window = getDialog().getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getDialog().setOnKeyListener(this);
		// Focus goes to play/pause once the panel's window has placed its views.
		final View pause = getView().findViewById(R.id.iv_play_pause);
		pause.post(new Runnable() {
			@Override
			public void run() {
				pause.requestFocus();
			}
		});
		hideLater();
	}

	@Override
	public void onStop() {
		super.onStop();
		hideHandler.removeCallbacks(hideTask);
	}

	/** Shows a position (ms) of a video this long (ms). */
	public void setProgress(int position, int duration) {
		seekPosition = position;
		this.duration = duration;
		if (progressBar != null) {
			progressBar.setMax(duration);
			progressBar.setProgress(position);
			timeText.setText(StringUtil.formatDuration(position) + " / "
					+ StringUtil.formatDuration(duration));
		}
	}

	void showMode() {
		ActivityPlay player = (ActivityPlay) getActivity();
		modeButton.setText(getResources().getStringArray(R.array.play_modes)[player.playMode - 1]);
	}

	void hideLater() {
		hideHandler.removeCallbacks(hideTask);
		hideHandler.postDelayed(hideTask, HIDE_DELAY);
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		hideLater();
		return event.getAction() == KeyEvent.ACTION_DOWN
				&& getActivity().onKeyDown(keyCode, event);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			focusedViewId = v.getId();
		}
	}

	@Override
	public void onClick(View v) {
		ActivityPlay player = (ActivityPlay) getActivity();
		switch (v.getId()) {
		case R.id.iv_play_previous:
			player.playPrevious();
			break;
		case R.id.iv_play_pause:
			player.togglePlayPause();
			break;
		case R.id.iv_play_next:
			player.playNext();
			break;
		case R.id.iv_play_backward:
			player.seekBackward(1);
			setProgress(seekPosition, duration);
			break;
		case R.id.iv_play_forward:
			player.seekForward(1);
			setProgress(seekPosition, duration);
			break;
		case R.id.iv_play_mode:
			player.playMode = player.playMode % 5 + 1;
			showMode();
			break;
		case R.id.iv_play_search:
			dismiss();
			player.showSearch();
			break;
		default:
			break;
		}
	}
}
