package com.quavimex.epgletv.activity;

import android.view.View;
import android.view.animation.Animation;

import rainbow.config.AppConfig;

class MenuAnimationListener implements Animation.AnimationListener{

    final MainActivity activity;
	MenuAnimationListener(MainActivity activity){
		this.activity = activity;
	}
	/**
	 * Runs after the logo animation ends. navigationFrame must already be found by onPageLoad, and
	 * navigationFragment starts only here.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		
		
		activity.navigationFrame.setVisibility(View.VISIBLE);
		AppConfig.navigationFragment.playEnterAnimation();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
