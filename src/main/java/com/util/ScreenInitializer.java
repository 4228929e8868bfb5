package com.util;

import android.app.Activity;

import com.beans.BeanScreen;
import com.config.AppConfig;
import com.config.Globals;

public class ScreenInitializer {
	public static void initScreen(Activity context) {
		if (AppConfig.needScreenInit) {
			AppConfig.needScreenInit = false;
			BeanScreen movScreenInfo = ScreenHelper.getScreen(context);
			AppConfig.screenWidth = movScreenInfo.getScreenWidth();
			AppConfig.screenHeight = movScreenInfo.getScreenHeight();
			AppConfig.widthScale = movScreenInfo.getScreenWidth() / AppConfig.designWidth;
			AppConfig.heightScale = movScreenInfo.getScreenHeight() / AppConfig.designHeight;
			Globals.directory = FileUtils.getAppDirectory(context) + "/";
		}
	}
}
