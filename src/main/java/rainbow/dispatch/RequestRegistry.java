/*
 * Gives each load thread a request id, stores its callback under that id in
 * AppConfig.pendingLoads, then starts the thread.
 */
package rainbow.dispatch;

import com.velrelor.BaseLoadThread;
import com.velrelor.ImageExecutor;
import rainbow.config.AppConfig;
import rainbow.player.PlaybackCallback;

public class RequestRegistry {
    private static int requestCounter = 0;

    public static synchronized int nextRequestId() {
        requestCounter++;
        // Ids skip 0 and run up to 1000000; the next call then returns -1000000 and counting goes
        // on from there.
        if (requestCounter == 0) {
            requestCounter++;
        }
        if (requestCounter > 1000000) {
            requestCounter = -1000000;
        }
        return requestCounter;
    }

    public static void registerRequest(BaseLoadThread thread, PlaybackCallback callback) {
        int reqID = nextRequestId();
        thread.setLoadCount(reqID);
        callback.notifyProgress(reqID, thread.getMaxCount());
        // The callback is stored before the thread is started, so it is already in the map when
        // the thread runs.
        AppConfig.pendingLoads.put(reqID, callback);
        ImageExecutor.executeMain(thread);
    }
}
