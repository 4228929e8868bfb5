/*
 * Listener installed by SlideAnimation that turns the natural end of the animation into a call to
 * its cancel, which clears the animation and applies the offset. Start and repeat are ignored.
 */
package rainbow.listener;

import android.view.animation.Animation;

class SlideAnimationListener implements Animation.AnimationListener {
    final SlideAnimation animation;

    SlideAnimationListener(SlideAnimation slideAnimation) {
        animation = slideAnimation;
    }

    public void onAnimationStart(Animation animation1) {
    }

    public void onAnimationRepeat(Animation animation1) {
    }

    public void onAnimationEnd(Animation animation1) {
        animation.cancel();
    }
}
