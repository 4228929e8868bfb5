/*
 * Acts only on user drags. Each step marks the dialog as seeking and pushes the one-second reset
 * back. It turns the progress into a position and asks the player to seek, then shows a toast if
 * the seek fails or updates the play time if it succeeds.
 */
package rainbow.dialog;

import android.widget.SeekBar;

import com.util.StringUtil;
import com.util.ToastUtil;
import rainbow.config.AppConfig;

class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
	final BasePlayerDialog dialog;

	SeekBarListener(BasePlayerDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (fromUser) {
			AppConfig.handler.removeCallbacks(this.dialog.resetSeekingThread);
			this.dialog.seeking = true;
			AppConfig.handler.postDelayed(this.dialog.resetSeekingThread, 1000);
			int max = seekBar.getMax();
			if (max != 0) {
				// Progress 250 of max 1000 with duration 120000 gives 30000.
				long skip = progress * this.dialog.duration / max;
				boolean reach = this.dialog.player.seekTo(skip);
				if (!reach) {
					ToastUtil.showToast(this.dialog.getActivity(), "当前进度无法更改");
				} else {
					this.dialog.playTimeView.setText(StringUtil.formatDuration(skip));
				}
			}
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
