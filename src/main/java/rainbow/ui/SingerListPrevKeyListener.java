/*
 * Pages the singer list back when the D-pad left key goes down; only that key-down is consumed,
 * and every other event returns false so normal handling goes on.
 */
package rainbow.ui;

import android.view.KeyEvent;
import android.view.View;

class SingerListPrevKeyListener implements View.OnKeyListener {
	final RelativeLayoutSingerList list;

	SingerListPrevKeyListener(RelativeLayoutSingerList list) {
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
