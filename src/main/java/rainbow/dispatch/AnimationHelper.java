package rainbow.dispatch;

import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;


import rainbow.config.AppConfig;

public class AnimationHelper {
	
	public static void initAnimation(){
		// Built once and shared; later calls keep the first set, so com.config.AppConfig.heightScale must
		// be ready before the first call.
		if(AppConfig.fadeAnimation == null ){
			AppConfig.fadeAnimation = new AnimationSet(true);
			ScaleAnimation scaleAnim = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f);  
			TranslateAnimation translateAnim = new TranslateAnimation(0, 0, 45 * com.config.AppConfig.heightScale, 0);  
			
			AppConfig.fadeAnimation.setFillAfter(true);  
			AppConfig.fadeAnimation.setDuration(200);  
			AppConfig.fadeAnimation.addAnimation(scaleAnim);
			AppConfig.fadeAnimation.addAnimation(translateAnim);
		}
		
	}

}
