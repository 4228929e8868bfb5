/*
 * Adds an ImageTask result callback, which CallbackTask calls, and a Message handler returning
 * boolean.
 */
package com.listener;

import android.os.Message;

import com.fragment.ImageTask;

public interface LoadResultListener extends ViewEventListener {
	void onResult(ImageTask imageTask, int resultCode);
	boolean onMessage(Message msg);
}
