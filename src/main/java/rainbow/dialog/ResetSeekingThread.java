/*
 * Runnable, posted by SeekBarListener, that clears the dialog's seeking flag so updateProgress
 * moves the bar again.
 */
package rainbow.dialog;

class ResetSeekingThread extends Thread {

	final BasePlayerDialog dialog;

	ResetSeekingThread(BasePlayerDialog dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public void run() {
		this.dialog.seeking = false;
	}

}
