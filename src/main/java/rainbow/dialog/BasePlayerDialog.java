/*
 * Base for player overlay dialogs. Subclasses bind the view fields in createView, and each method
 * here checks them for null, so a layout may leave some out. Auto-hide is a countdown on
 * AppConfig.handler: onStart posts AutoHideThread after AppConfig.timeoutMillis, every key press
 * reposts it, and onDestroy cancels it. The seek bar, SeekBarListener and ResetSeekingThread share
 * the seeking flag and the duration field. Both threads are never started; they only serve as
 * Runnables.
 */
package rainbow.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.util.StringUtil;
import com.view.ImageViewBase;
import com.quavimex.epgletv.activity.ActivityPlayer;
import com.quavimex.epgletv.activity.R;

import rainbow.bean.BeanPlayer;
import rainbow.config.AppConfig;
import rainbow.player.PlayerState;

public class BasePlayerDialog extends BaseDialog implements View.OnKeyListener {

	PlayerState player = null;
	ImageViewBase pauseButton = null;
	SeekBar progressBar = null;
	TextView singerView;
	TextView songNameView;
	TextView totalTimeView;
	TextView playTimeView;
	/**
	 * Set by SeekBarListener during a drag and cleared by ResetSeekingThread one second after the
	 * last drag step.
	 */
	public boolean seeking = false;
	/**
	 * Both runnables are only posted on AppConfig.handler. One instance each is kept, so
	 * removeCallbacks can cancel the pending run.
	 */
	Thread resetSeekingThread = new ResetSeekingThread(this);
	Thread autoHideThread = new AutoHideThread(this);
	/**
	 * Last duration seen by updateProgress. SeekBarListener uses it to turn bar progress into a
	 * position, so a drag before the first update maps to 0.
	 */
	long duration = 0;

	public BasePlayerDialog(PlayerState player) {
		super();
		this.player = player;
	}

	/**
	 * Applies the com.config playing flag to this dialog's player and the rainbow.config player's
	 * song to the labels. With no AppConfig.player the overlay closes.
	 */
	public void refreshPlayState() {
		if (AppConfig.player != null) {
			setSongInfo(AppConfig.player.getSongName(), AppConfig.player.getArtistNames());
			if (pauseButton != null) {
				if (com.config.AppConfig.playing) {
					player.resumePlayback();
				} else {
					player.pausePlayback();
				}
				pauseButton.requestFocus();
			}
		} else {
			dismiss();
		}
	}

	public void updatePlayPauseIcon() {
		if (pauseButton != null) {
			if (com.config.AppConfig.playing) {
				pauseButton.setDrawableSize(this, R.drawable.pic_pause, R.drawable.pic_pause_focus);
			} else {
				pauseButton.setDrawableSize(this, R.drawable.pic_start, R.drawable.pic_start_focus);
			}
		}
		// Only the KTV overlay has a background index. The cast requires getActivity() to be an
		// ActivityPlayer.
		if (this instanceof KtvPlayerDialog) {
			((KtvPlayerDialog) this).setBackgroundIndex(((ActivityPlayer) getActivity()).getChannel());
		}
	}

	/**
	 * Needs progressBar to be bound first, so subclasses call it at the end of createView.
	 */
	public void initSeekBar(int playerType) {
		if (progressBar != null) {
			progressBar.setOnSeekBarChangeListener(new SeekBarListener(this));
		}
	}

	public void setSongInfo(String name, String singer) {
		if (singerView != null && songNameView != null) {
			singerView.setText(singer);
			songNameView.setText(name);
		}
	}

	public void updateProgress(BeanPlayer curTimer) {
		if (progressBar != null && totalTimeView != null && playTimeView != null
				&& curTimer.getDuration() != 0) {
			long current = curTimer.getCurrentPosition();
			duration = curTimer.getDuration();
			if (duration > 0) {
				// Leave the bar alone while the user is dragging it
				if (!seeking) {
					// The product is computed in long because current is long; max 1000, current
					// 30000 and duration 120000 give 250.
					long progress = progressBar.getMax() * current / duration;
					progressBar.setProgress((int) progress);
				}
			}
			totalTimeView.setText(StringUtil.formatDuration(duration));
			playTimeView.setText(StringUtil.formatDuration(current));
		}
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
	}

	@Override
	public void onStart() {
		super.onStart();
		refreshPlayState();
		AppConfig.handler.postDelayed(autoHideThread, AppConfig.timeoutMillis);
		if (pauseButton != null) {
			pauseButton.requestFocus();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		// The pause button toggles on the global playing flag. Subclasses call this first and then
		// handle their own ids.
		if (player != null) {
			switch (v.getId()) {
			case R.id.img_pause:
				if (com.config.AppConfig.playing) {
					player.pausePlayback();
				} else {
					player.resumePlayback();
				}
				break;
			case R.id.img_next_music:
				player.playNext(true);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Any key press restarts the auto-hide countdown
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			AppConfig.handler.removeCallbacks(autoHideThread);
			AppConfig.handler.postDelayed(autoHideThread, AppConfig.timeoutMillis);
		}
		// Returning false leaves the key unconsumed, so focus moves and clicks still work after
		// the countdown restarts.
		return false;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AppConfig.handler.removeCallbacks(autoHideThread);
	}

}
