package rainbow.page;

import android.view.animation.Animation;

import rainbow.config.AppConfig;

/**
 * After the tab bar enters, the first tab takes focus and the index pages are then shown through
 * AppConfig.indexFragment.
 */
class NavAnimationListener implements Animation.AnimationListener {

	NavigationFragment outerFragment;
	
	NavAnimationListener(NavigationFragment fragment)
	{
		outerFragment = fragment;
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		
		outerFragment.tabButtons[0].requestFocus();
		AppConfig.indexFragment.showPages();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}

	@Override
	public void onAnimationStart(Animation animation) {
		
	}
}
