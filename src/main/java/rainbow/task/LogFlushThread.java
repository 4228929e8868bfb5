/*
 * One-shot worker that drains LogUploadTask's shared queue under its lock. It then turns each
 * queued log string into a URL through PathBuilder and requests it through the owning task's
 * isUrlReachable.
 */
package rainbow.task;

import java.util.LinkedList;
import java.util.List;

import rainbow.dispatch.PathBuilder;

class LogFlushThread extends Thread {

    final LogUploadTask owner;

    LogFlushThread(LogUploadTask logUploadTask) {
        super();
        owner = logUploadTask;
    }

    @Override
    public void run() {
        List localLogs = null;
        // Take a snapshot of the queue so the requests run outside the lock
        synchronized (LogUploadTask.lock) {
            if (LogUploadTask.pendingLogs.size() > 0) {
                localLogs = new LinkedList();
                localLogs.addAll(LogUploadTask.pendingLogs);
                LogUploadTask.pendingLogs.clear();
            }
        }
        // An empty queue leaves localLogs null, so no requests are made. A log queued while this
        // loop runs waits for the next flush, because the queue was cleared inside the lock.
        if (localLogs != null)
            for (String log : (List<String>) localLogs)
                owner.isUrlReachable(PathBuilder.buildBasePath(log));
    }
}
