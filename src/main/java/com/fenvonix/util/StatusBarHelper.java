package com.fenvonix.util;

import android.app.Activity;
import android.view.View;

/**
 * Keeps the system bars out of a full-screen TV page.
 */
public class StatusBarHelper {

	public static void setup(Activity activity) {
		activity.getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
	}
}
