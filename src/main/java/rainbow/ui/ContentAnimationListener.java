/*
 * Restarts the description marquee when the fade animation ends, but only if the owning tile still
 * has non-empty "cdes" text; start and repeat events do nothing.
 */
package rainbow.ui;

import android.view.animation.Animation;

import com.util.StringUtil;

class ContentAnimationListener implements Animation.AnimationListener {
	final IndexContentView owner;

	ContentAnimationListener(IndexContentView indexContentView) {
		owner = indexContentView;
	}

	public void onAnimationEnd(Animation animation) {
		if (owner.descriptionView != null) {
			if (!StringUtil.isEmpty(owner.beanViewInfo.get("cdes")))
				owner.descriptionView.restartScroll();
		}
	}

	public void onAnimationRepeat(Animation animation) {
	}

	public void onAnimationStart(Animation animation) {
	}
}
