package rainbow.dispatch;

import android.view.KeyEvent;
import android.view.View;

import rainbow.config.AppConfig;

/**
 * Remembers the last key pressed on a focusable view, so FocusHelper.applyFocusLinks can link the
 * newly focused view back the way focus came. The key is not consumed.
 */
public class KeyEventDispatcher {
	public static void dispatch(View view, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			AppConfig.lastKeyCode = event.getKeyCode();
		}
	}

	public static void dispatchKey(View view, KeyEvent event) {
		dispatch(view, event);
	}

	public static void handleKeyEvent(View view, KeyEvent event) {
		dispatch(view, event);
	}
}
