package rainbow.dialog;

/**
 * Runs the dialog's dismissAllowingStateLoss() when the posted idle timeout expires.
 */
class AutoHideThread extends Thread {

	final BasePlayerDialog dialog;

	AutoHideThread(BasePlayerDialog dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public void run() {
		this.dialog.dismissAllowingStateLoss();
	}

}
