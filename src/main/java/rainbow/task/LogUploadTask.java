/*
 * Collects event logs and uploads them in batches. Each static add method builds a BeanLog of type
 * "100", "101" or "102", formats it, and appends the text to the shared pendingLogs queue. The run
 * loop keeps going while AppConfig.isVisible, handing a new LogFlushThread to
 * ImageExecutor.executeSecond on each pass and sleeping splashDelayMs in between.
 */
package rainbow.task;

import java.util.LinkedList;
import java.util.List;

import com.velrelor.ImageDownloader;
import com.velrelor.ImageExecutor;

import rainbow.bean.BeanLog;
import rainbow.config.AppConfig;

public class LogUploadTask extends ImageDownloader {
    /**
     * Guards pendingLogs. Both enqueueLog and LogFlushThread synchronize on this object, so an add
     * never interleaves with a drain.
     */
    static final Object lock = new Object();
    static List pendingLogs = new LinkedList();

    public LogUploadTask() {
        super();
    }

    public static void addMsgLog(String gid, int position, int type) {
        BeanLog bean = BeanLog.getBeanLog("102");
        bean.setMsgElem(gid, position, type);
        enqueueLog(bean.toLog());
    }

    public static void addPageLog(String gid, int position, String eid) {
        BeanLog bean = BeanLog.getBeanLog("100");
        bean.setPageElem(gid, position, eid);
        enqueueLog(bean.toLog());
    }

    public static void addVideoLog(String gid, int position, String pid) {
        BeanLog bean = BeanLog.getBeanLog("101");
        bean.setVideoElem(gid, position, pid);
        enqueueLog(bean.toLog());
    }

    public static void enqueueLog(String s) {
        synchronized (lock) {
            pendingLogs.add(s);
        }
    }

    public void flushLogs() {
        ImageExecutor.executeSecond(new LogFlushThread(this));
    }

    @Override
    public void run() {
        super.run();
        // isVisible is checked only between sleeps, so a change takes effect after the current
        // sleep. Logs queued after the loop stops stay in the queue until flushLogs is called
        // again.
        while (AppConfig.isVisible) {
            flushLogs();
            try {
                Thread.sleep(AppConfig.splashDelayMs);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
