/*
 * Measures the screen only while AppConfig.needScreenInit is true, and clears that flag first.
 * Each ratio divides the actual size by the design size, so a 1920 by 1080 screen gives 1.5 for
 * both.
 */
package com.util;

import android.app.Activity;

import com.beans.BeanScreen;
import com.config.AppConfig;
import com.config.Globals;

public class ScreenInitializer {
	public static void initScreen(Activity context) {
		if (AppConfig.needScreenInit) {
			AppConfig.needScreenInit = false;
			BeanScreen screen = ScreenHelper.getScreen(context);
			AppConfig.screenWidth = screen.getScreenWidth();
			AppConfig.screenHeight = screen.getScreenHeight();
			AppConfig.widthScale = screen.getScreenWidth() / AppConfig.designWidth;
			AppConfig.heightScale = screen.getScreenHeight() / AppConfig.designHeight;
			Globals.directory = FileUtils.getAppDirectory(context) + "/";
		}
	}
}
