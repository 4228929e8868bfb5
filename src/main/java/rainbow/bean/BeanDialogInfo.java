package rainbow.bean;

import android.view.View;
import android.view.ViewGroup;

/**
 * Screen position and size (px) of the area a loading prompt should cover.
 */
public class BeanDialogInfo {
    int x;
    int y;
    int w;
    int h;

    /**
     * Takes the on-screen location and size of area; the owner is measured instead while the
     * area does not exist yet. A view not laid out yet (a first load from onCreate) has no size:
     * the prompt then fills the window (MATCH_PARENT).
     */
    public static BeanDialogInfo getInstance(View owner, View area) {
        View v = area != null ? area : owner;
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        BeanDialogInfo info = new BeanDialogInfo();
        info.x = location[0];
        info.y = location[1];
        info.w = v.getWidth() > 0 ? v.getWidth() : ViewGroup.LayoutParams.MATCH_PARENT;
        info.h = v.getHeight() > 0 ? v.getHeight() : ViewGroup.LayoutParams.MATCH_PARENT;
        return info;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getW() {
        return w;
    }

    public int getH() {
        return h;
    }
}
