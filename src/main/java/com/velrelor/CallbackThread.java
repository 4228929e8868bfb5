/*
 * Thread that simply calls its FinishListener's onFinish when run.
 */
package com.velrelor;

import com.listener.FinishListener;

public class CallbackThread extends Thread {
	FinishListener finishCallback;

	public CallbackThread(FinishListener finishCallback) {
		this.finishCallback = finishCallback;
	}

	@Override
	public void run() {
		super.run();
		finishCallback.onFinish();
	}
}
