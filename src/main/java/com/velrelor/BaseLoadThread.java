/*
 * Base for the loader threads: run installs an UncaughtHandler on whichever thread executes it, so
 * subclasses call super.run first.
 */
package com.velrelor;

public class BaseLoadThread extends Thread {
	private int loadCount;

    public int getMaxCount() {
        return 0;
    }

    public void setLoadCount(int count) {
        loadCount = count;
    }

    public int getLoadCount() {
        return loadCount;
    }

    @Override
	public void run() {
        Thread.currentThread().setUncaughtExceptionHandler(new UncaughtHandler());
	}
}
