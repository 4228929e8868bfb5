/*
 * Requests data for one song id in the background and passes the reply and this task's load count
 * to ResponseHandler.loadExtra.
 */
package rainbow.task;

import java.util.Map;

import com.velrelor.ImageDownloader;

import rainbow.config.AppConfig;
import rainbow.dispatch.RequestBuilder;
import rainbow.dispatch.ResponseHandler;

/**
 * Fetches data for one id and the current AppConfig.songRate; the reply goes to loadExtra.
 */
public class SongRequestTask extends ImageDownloader {
    String id;

    public SongRequestTask(String id) {
        super();
        this.id = id;
    }

    @Override
    public int getMaxCount() {
        return 114;
    }

    @Override
    public void run() {
        super.run();
        // AppConfig.songRate is read when run executes, not when the task is built, so a rate
        // changed in between is the one sent.
        Map params = RequestBuilder.buildSongParams(id, AppConfig.songRate);
        String resp = postForText(AppConfig.songUrl, params, "utf-8", 3000, 3, true);
        ResponseHandler.loadExtra(resp, getLoadCount());
    }

}
