/*
 * Fetches the device id in the background: after the inherited run step it posts the device params
 * once and hands the result to ResponseHandler.fetchDeviceId, which also gets the activity and
 * callback.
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
 * Posts device params to AppConfig.deviceIdUrl and hands reply, callback and load count to
 * fetchDeviceId.
 */
public class DeviceIdRequestTask extends ImageDownloader {
    MainActivity activity;
    /**
     * Starts as null and is replaced by the constructor argument, which may itself be null; this
     * class only passes it on and never calls it.
     */
    PlaybackCallback callback = null;

    public DeviceIdRequestTask(MainActivity activity, PlaybackCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public int getMaxCount() {
        return 102;
    }

    @Override
    public void run() {
        super.run();
        Map params = RequestBuilder.buildDeviceParams();
        String resp = postForText(AppConfig.deviceIdUrl, params, "utf-8", 3000, 3, true);
        ResponseHandler.fetchDeviceId(activity, resp, callback, getLoadCount());
    }
}
