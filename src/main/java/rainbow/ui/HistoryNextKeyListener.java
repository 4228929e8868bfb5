/*
 * Pages the history list forward when the D-pad right key goes down; only that key-down is
 * consumed, and every other event returns false so normal handling goes on.
 */
package rainbow.ui;

import android.view.KeyEvent;
import android.view.View;

class HistoryNextKeyListener implements View.OnKeyListener {
	final RelativeLayoutPlayerHistoryList list;

	HistoryNextKeyListener(RelativeLayoutPlayerHistoryList list) {
		this.list = list;
	}

	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
			list.nextPage();
			return true;
		}
		return false;
	}
}
