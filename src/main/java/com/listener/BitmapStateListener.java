/*
 * Callback pair reporting whether setting a bitmap succeeded or failed.
 */
package com.listener;

public interface BitmapStateListener {
	void setBitmapSucc();
	void setBitmapFail();
}
