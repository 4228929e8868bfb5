/*
 * When the index fragment's enter animation ends, asks the hosting MainActivity to show its
 * setting bar. Start and repeat events are ignored.
 */
package rainbow.page;

import android.view.animation.Animation;

import com.quavimex.epgletv.activity.MainActivity;

class IndexAnimationListener implements Animation.AnimationListener {
	
	IndexFragment outerFragment;
	
	IndexAnimationListener(IndexFragment fragment)
	{
		outerFragment = fragment;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		
		((MainActivity)(outerFragment.getActivity())).showSettingBar();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}

	@Override
	public void onAnimationStart(Animation animation) {
		
	}

}
