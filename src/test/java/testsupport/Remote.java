package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowViewRootImpl;

/**
 * Remote-control keys as the device delivers them: through the window's ViewRootImpl, so D-pad keys move
 * focus (FocusFinder, nextFocus ids) and OK clicks, as on the box. The window must have focus
 * (ActivityController.windowFocusChanged(true)), or the keys are dropped.
 */
public final class Remote {
    private Remote() {
    }

    /** Each key down and up in turn, running the main looper after each. */
    public static void press(Activity activity, int... keyCodes) {
        View decor = activity.getWindow().getDecorView();
        for (int code : keyCodes) {
            long now = SystemClock.uptimeMillis();
            decor.getViewRootImpl().dispatchInputEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, code, 0));
            shadowOf(Looper.getMainLooper()).idle();
            decor.getViewRootImpl().dispatchInputEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, code, 0));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * The same on a shown dialog's window (e.g. a DialogFragment's getDialog()). The dialog's window takes the
     * window focus first, as a dialog shown on the box does.
     */
    public static void press(Dialog dialog, int... keyCodes) {
        View decor = dialog.getWindow().getDecorView();
        if (!decor.hasWindowFocus()) {
            ((ShadowViewRootImpl) Shadow.extract(decor.getViewRootImpl())).callWindowFocusChanged(true);
        }
        for (int code : keyCodes) {
            long now = SystemClock.uptimeMillis();
            decor.getViewRootImpl().dispatchInputEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, code, 0));
            shadowOf(Looper.getMainLooper()).idle();
            decor.getViewRootImpl().dispatchInputEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, code, 0));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The view holding focus in the activity's window, or null. */
    public static View focused(Activity activity) {
        return activity.getWindow().getDecorView().findFocus();
    }
}
