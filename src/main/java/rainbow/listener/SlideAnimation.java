/*
 * A translate animation that, when it ends or is canceled, clears itself from its view and moves
 * the view by the target X offset through NavigationFragment.moveByOffset. The attached listener
 * calls cancel when the animation ends, and the canceled flag makes that final move happen only
 * once.
 */
package rainbow.listener;

import android.view.View;
import android.view.animation.TranslateAnimation;

import rainbow.page.NavigationFragment;

public class SlideAnimation extends TranslateAnimation {
    View view = null;
    boolean canceled = false;
    float offset = 0f;

    public SlideAnimation(View view, float fromX, float toX, float fromY, float toY) {
        super(fromX, toX, fromY, toY);
        setAnimationListener(new SlideAnimationListener(this));
        offset = toX;
        this.view = view;
    }

    @Override
    public synchronized void cancel() {
        // The flag makes the offset apply at most once, even when cancel is called both directly
        // and from onAnimationEnd. The method is synchronized so that two callers cannot both pass
        // the check.
        if (!canceled) {
            canceled = true;
            super.cancel();
            view.clearAnimation();
            NavigationFragment.moveByOffset(view, offset);
        }
    }
}
