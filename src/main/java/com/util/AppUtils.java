/*
 * Reads the installed version name, which getAppInfo returns as is, and starts the system
 * installer on an APK path through an ACTION_VIEW intent with the package-archive MIME type.
 */
package com.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import java.io.File;

/**
 * 应用信息和安装工具类
 */
public class AppUtils {

	/**
	 * 应用的版本名（清单里的versionName），取不到时为""。
	 */
	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 上报给服务器的应用版本信息（ver_app），即版本名。
	 */
	public static String getAppInfo(Context context) {
		return getVersionName(context);
	}

	/**
	 * 把下载好的安装包交给系统安装器。
	 */
	public static void installApk(Context context, String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		File file = new File(path);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			// Makes the file readable by every app so the installer can open it. The API-level
			// check guards setReadable, which older releases do not have.
			file.setReadable(true, false);
		}
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		context.startActivity(intent);
	}
}
