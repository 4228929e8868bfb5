/*
 * Forwards one chosen key code to a KeyHandler on key-down, passing the view id along with the key
 * code.
 */
package rainbow.listener;

import android.view.KeyEvent;
import android.view.View;

import rainbow.player.KeyHandler;

public class KeyCodeListener implements View.OnKeyListener {

    int keyCode;
    KeyHandler handler = null;

    public KeyCodeListener(int keyCode, KeyHandler handler) {
        this.keyCode = keyCode;
        this.handler = handler;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        // Key-up events, other keys and a null handler return false, so the view keeps its normal
        // handling. Otherwise the handler's result decides whether the event is consumed.
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyEvent.getKeyCode() == this.keyCode && handler != null)
            return handler.handleKey(view.getId(), this.keyCode);
        return false;
    }
}
