/*
 * Fetches app configuration by posting base parameters to AppConfig.configUrl and handing the
 * reply to ResponseHandler.loadConfig. One class serves both a first load and a refresh. The
 * isRefresh flag changes the max count (119 on refresh, 103 otherwise) and skips the startup page
 * log on refresh. It also decides whether this task itself writes 99 to AppConfig.loadedPages and
 * posts its load count.
 */
package rainbow.task;

import java.util.Map;

import com.quavimex.epgletv.activity.MainActivity;
import com.velrelor.ImageDownloader;

import rainbow.config.AppConfig;
import rainbow.dispatch.MessageSender;
import rainbow.dispatch.RequestBuilder;
import rainbow.dispatch.ResponseHandler;
import rainbow.player.PlaybackCallback;

public class ConfigRequestTask extends ImageDownloader {
    MainActivity activity;
    PlaybackCallback callback = null;
    /**
     * Only the constructors set this flag; the two-argument constructor leaves it false.
     */
    boolean isRefresh = false;

    public ConfigRequestTask(MainActivity activity, PlaybackCallback callback) {
        this.activity = activity;
        this.callback = callback;
        this.isRefresh = false;
    }

    public ConfigRequestTask(MainActivity activity, PlaybackCallback callback, boolean isRefresh) {
        this.activity = activity;
        this.callback = callback;
        this.isRefresh = isRefresh;
    }

    @Override
    public int getMaxCount() {
        if (isRefresh)
            return 119;
        else
            return 103;
    }

    @Override
    public void run() {
        super.run();
        // Only the first load queues a page log, with gid "0", position 102 and eid "0". Refreshes
        // log nothing.
        if (!isRefresh)
            LogUploadTask.addPageLog("0", 102, "0");
        Map params = RequestBuilder.buildBaseParams();
        String resp = postForText(AppConfig.configUrl, params, "utf-8", 3000, 3, true);
        ResponseHandler.loadConfig(activity, resp, callback, getLoadCount(), isRefresh);

        // In refresh mode success is stored and posted here, after loadConfig returns; a failure
        // was already stored and posted by loadConfig.
        if (isRefresh && !Integer.valueOf(100).equals(AppConfig.loadedPages.get(getLoadCount()))) {
            AppConfig.loadedPages.put(getLoadCount(), 99);
            MessageSender.postMessage(getLoadCount());
        }
    }
}
