/*
 * Holds process-wide mutable state in static fields, including design and screen sizes with scale
 * ratios that ScreenInitializer fills in, plus flags, timestamps and hashtables. dispatchTask
 * queues bitmap loads per activity and later starts them as a batch, and incrementCount keeps a
 * per-key tally.
 */
package com.config;

import com.velrelor.BitmapLoadTask;
import com.ui.BaseActivity;

import java.util.ArrayList;
import java.util.Hashtable;

public class AppConfig {

	public static Hashtable<BaseActivity, ArrayList<BitmapLoadTask>> pendingTasks = new Hashtable<BaseActivity, ArrayList<BitmapLoadTask>>();

	public static int retryCount = 0;

	public static boolean initialized = false;

	public static boolean paused = false;

	public static Hashtable<Object, Object> listeners = new Hashtable<Object, Object>();

	public static boolean playing = false;

	public static long lastRequestTime = 0;

	public static long lastUpdateTime = 0;

	public static int errorCode = 0;

	public static Hashtable<String, Integer> requestCounts = new Hashtable<String, Integer>();

	/**
	 * Cleared by ScreenInitializer.initScreen, so screen sizes and scales are measured once.
	 */
	public static boolean needScreenInit = true;

	public static boolean outOfMemory = false;

	// 设计界面的宽度
	public static float designWidth = 1280;

	// 设计界面的高度
	public static float designHeight = 720;

	// 运行界面的宽度(初始化以后再赋值)
	public static float screenWidth = 1280;

	// 运行界面的高度(初始化以后再赋值)
	public static float screenHeight = 720;

	// 屏幕的宽度跟设计时候的宽度的缩放比例
	public static float widthScale = 1;

	// 屏幕的高度跟设计时候的高度的缩放比例
	public static float heightScale = 1;

	// Configuration orientation of the screen, set by ScreenHelper.getScreen
	public static int orientation = 0;

	public static int cacheMode = 2;

	public static int threadPriority = 2;

	public static String sessionToken = "";

	public static String paramsKey = "params";

	public static String lastUrl = "";

	public static long startTime = 0;

	public static long endTime = 0;

	public static Hashtable<String, Object> loadingUrls = new Hashtable<String, Object>();

	// type 1 queues the task for the activity; any other type starts and clears its queue
	public static void dispatchTask(BaseActivity activity,
			BitmapLoadTask loadTask, int dispatchType) {
		// Another task for an activity that already has a queue is appended, so tasks keep arrival
		// order. A null activity throws, because Hashtable rejects null keys.
		if (dispatchType == 1) {
			if (pendingTasks.containsKey(activity)) {
				pendingTasks.get(activity).add(loadTask);
			} else {
				ArrayList<BitmapLoadTask> alTasks = new ArrayList<BitmapLoadTask>();
				alTasks.add(loadTask);
				pendingTasks.put(activity, alTasks);
			}
		} else if (pendingTasks.containsKey(activity)) {
			// Starts the queued tasks in arrival order, then drops the list so they are not
			// started twice. On this path loadTask is not used, and an activity with no queue does
			// nothing.
			for (BitmapLoadTask task : pendingTasks.get(activity)) {
				task.start();
			}
			pendingTasks.remove(activity);
		}
	}

	public static synchronized void incrementCount(String key) {
		// Null keys are skipped because Hashtable rejects them. The first call for a key stores 1
		// and each later call adds one, so three calls leave 3.
		if (key == null)
			return;
		if (requestCounts.containsKey(key)) {
			Integer count = requestCounts.get(key);
			count = count + 1;
			requestCounts.put(key, count);
		} else {
			requestCounts.put(key, 1);
		}
	}

}
