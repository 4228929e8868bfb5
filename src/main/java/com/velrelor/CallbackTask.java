/*
 * Runs on its own thread and hands the stored ImageTask and result code to a LoadResultListener.
 */
package com.velrelor;

import com.listener.LoadResultListener;
import com.fragment.ImageTask;

public class CallbackTask extends BaseLoadThread {
	LoadResultListener callback;
	ImageTask result;
	int resultCode;

	@Override
	public void run() {
		super.run();
		callback.onResult(result, resultCode);
	}
}
