/*
 * Pages the user's list back when the D-pad left key goes down; only that key-down is consumed,
 * and every other event returns false so normal handling goes on.
 */
package rainbow.ui;

import android.view.KeyEvent;
import android.view.View;

class MyListPrevKeyListener implements View.OnKeyListener {
	final RelativeLayoutPlayerMyList list;

	MyListPrevKeyListener(RelativeLayoutPlayerMyList list) {
		this.list = list;
	}

	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
			list.prevPage();
			return true;
		}
		return false;
	}
}
