/*
 * Static holder of four lazily created fixed thread pools: the main pool with maxThreads threads
 * and three more with threadsPerPool each. loadImage marks a bean's URL in AppConfig.loadingUrls
 * and queues a BitmapLoadTask on the main pool, and that task clears the mark when it ends. Each
 * execute method creates its pool on first use under the class lock. shutdownAll stops every
 * existing pool without clearing the fields, so a later execute on that pool is rejected by the
 * executor.
 */
package com.velrelor;

import android.os.Handler;

import com.beans.BeanImageBase;
import com.config.AppConfig;
import com.listener.BitmapListener;
import com.ui.BaseActivity;
import com.util.StringUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class ImageExecutor {
    /**
     * Changing maxThreads or threadsPerPool only affects pools that have not been created yet.
     */
    public static int maxThreads = 25;
    public static int threadsPerPool = 5;

    private static ExecutorService mainPool = null;
    private static ExecutorService secondPool = null;
    private static ExecutorService thirdPool = null;
    private static ExecutorService fourthPool = null;

    public static void shutdownAll() {
        shutdownPool(mainPool);
        shutdownPool(secondPool);
        shutdownPool(thirdPool);
        shutdownPool(fourthPool);
    }

    /**
     * Synchronized so the check-then-put on AppConfig.loadingUrls marks each URL once; a URL
     * already marked is dropped, not queued.
     */
    public static synchronized void loadImage(BaseActivity activity, BeanImageBase beanBase,
                                    Handler handler, BitmapListener callback) {
        if (beanBase == null || StringUtil.isEmpty(beanBase.getImgUrl())) {
            return;
        }

        if (!AppConfig.loadingUrls.containsKey(beanBase.getImgUrl())) {
            AppConfig.loadingUrls.put(beanBase.getImgUrl(), BitmapLoadTask.class.getName());
        } else {
            return;
        }

        BitmapLoadTask loadTask = new BitmapLoadTask(activity, beanBase, handler, callback);
        executeMain(loadTask);
    }

    public static void executeMain(Runnable runnable) {
        ensureMainPool();
        mainPool.execute(runnable);
    }

    /**
     * Waits 2 seconds for queued work after shutdown, then interrupts running tasks and waits 5
     * more. An interrupt during the wait forces shutdownNow and restores the thread's interrupt
     * flag.
     */
    private static void shutdownPool(ExecutorService pool) {
        if (pool != null) {
            try {
                if (pool != null) {
                    pool.shutdown();
                }
                if (!pool.awaitTermination(2, TimeUnit.SECONDS)) {
                    pool.shutdownNow();
                    if (pool != null && !pool.awaitTermination(5, TimeUnit.SECONDS)) {
                        System.err.println("Pool did not terminate");
                    }
                }
            } catch (InterruptedException ie) {
                pool.shutdownNow();
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Synchronized so that two first callers cannot each create a pool.
     */
    private static synchronized void ensureMainPool() {
        if (mainPool == null) {
            mainPool = Executors.newFixedThreadPool(maxThreads);
        }
    }
    
    public static void executeFourth(Runnable runnable) {
    	ensureFourthPool();
    	fourthPool.execute(runnable);
    }

    private static synchronized void ensureSecondPool() {
        if (secondPool == null) {
            secondPool = Executors.newFixedThreadPool(threadsPerPool);
        }
    }

    public static void executeSecond(Runnable runnable) {
        ensureSecondPool();
        secondPool.execute(runnable);
    }

    private static synchronized void ensureThirdPool() {
        if (thirdPool == null) {
            thirdPool = Executors.newFixedThreadPool(threadsPerPool);
        }
    }

    public static void executeThird(Runnable runnable) {
        ensureThirdPool();
        thirdPool.execute(runnable);
    }

    private static synchronized void ensureFourthPool() {
        if (fourthPool == null) {
            fourthPool = Executors.newFixedThreadPool(threadsPerPool);
        }
    }
}
