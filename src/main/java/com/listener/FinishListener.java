/*
 * Single no-argument callback that CallbackThread runs on its own thread.
 */
package com.listener;

public interface FinishListener {
	void onFinish();
}
