package com.util;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.beans.BeanScreen;
import com.config.AppConfig;

/**
 * Screen size of an activity's display.
 */
public class ScreenHelper {

	/**
	 * Returns the display size in pixels and records the current configuration orientation in
	 * AppConfig.orientation.
	 */
	public static BeanScreen getScreen(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		AppConfig.orientation = activity.getResources().getConfiguration().orientation;
		return new BeanScreen(dm.widthPixels, dm.heightPixels);
	}
}
