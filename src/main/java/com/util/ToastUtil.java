/*
 * Keeps one static toast and cancels the previous one before showing a new message, so rapid calls
 * replace each other rather than queue.
 */
package com.util;

import android.app.Activity;
import android.widget.Toast;

/**
 * Toast信息提示类
 */
public class ToastUtil {

	private static Toast toast;

	public synchronized static void showToast(Activity context,
			String resourceText) {
		if (toast == null) {
			toast = Toast.makeText(context, resourceText, Toast.LENGTH_SHORT);
		} else {
			toast.cancel();
			toast = Toast.makeText(context, resourceText, Toast.LENGTH_SHORT);
		}
		toast.show();
	}
}
