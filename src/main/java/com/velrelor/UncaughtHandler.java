/*
 * Logs the failing thread and the exception's toString through LogUtil instead of rethrowing.
 */
package com.velrelor;

import com.util.LogUtil;

public class UncaughtHandler implements Thread.UncaughtExceptionHandler {

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		LogUtil.logInfo(thread, ex.toString());
	}

}
