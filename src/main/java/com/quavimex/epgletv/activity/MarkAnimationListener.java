/*
 * Reacts to the end of settingAnim. It shows the watermark view, lets the application post the
 * startup loader if its flags allow, and then applies the intent's launch data.
 */
package com.quavimex.epgletv.activity;

import android.view.View;
import android.view.animation.Animation;

class MarkAnimationListener implements Animation.AnimationListener{

    final MainActivity activity;
	MarkAnimationListener(MainActivity activity){
		this.activity = activity;
	}
	@Override
	public void onAnimationEnd(Animation animation) {
		
		activity.markView.setVisibility(View.VISIBLE);
		((MyApplication)activity.getApplicationContext()).postReadyTask(activity,activity);

		activity.handleLaunchData();

	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
