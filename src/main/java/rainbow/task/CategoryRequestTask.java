/*
 * Background request that builds the UI-list parameters and posts them to AppConfig.uiListUrl
 * through postForText, using the same encoding and numeric arguments as the other request tasks
 * here. It then hands the raw reply, the activity, the callback and this task's load count to
 * ResponseHandler.loadUiList. The max count is fixed at 105.
 */
package rainbow.task;

import java.util.Map;

import com.quavimex.epgletv.activity.MainActivity;
import com.velrelor.ImageDownloader;

import rainbow.config.AppConfig;
import rainbow.dispatch.RequestBuilder;
import rainbow.dispatch.ResponseHandler;
import rainbow.player.PlaybackCallback;

/**
 * Posts UI list params to AppConfig.uiListUrl; loadUiList takes the callback before the reply,
 * unlike fetchDeviceId.
 */
public class CategoryRequestTask extends ImageDownloader {
    MainActivity activity;
    PlaybackCallback callback = null;

    public CategoryRequestTask(MainActivity activity, PlaybackCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public int getMaxCount() {
        return 105;
    }

    @Override
    public void run() {
        super.run();
        Map params = RequestBuilder.buildUiListParams();
        String resp = postForText(AppConfig.uiListUrl, params, "utf-8", 3000, 3, true);
        ResponseHandler.loadUiList(activity, callback, resp, getLoadCount());
    }
}
