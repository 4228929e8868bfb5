/*
 * Posts the gedan id, page index and page size to AppConfig.gedanUrl, then passes the reply with
 * the id, this task's load count and the type to ResponseHandler.loadSongs.
 */
package rainbow.task;

import java.util.Map;

import com.velrelor.ImageDownloader;

import rainbow.config.AppConfig;
import rainbow.dispatch.RequestBuilder;
import rainbow.dispatch.ResponseHandler;

/**
 * Fetches one page of songs of a gedan; type is passed through to loadSongs.
 */
public class GedanRequestTask extends ImageDownloader {
    String gedanId;
    int type = 0;
    int pageIndex = 1;
    int pageSize = 0;

    public GedanRequestTask(String gedanId, int type, int pageIndex, int pageSize) {
        this.gedanId = gedanId;
        this.type = type;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
    }

    @Override
    public int getMaxCount() {
        // The type picks the max count: 1 gives 115, 3 gives 122, and any other value, including
        // the default 0, gives 109.
        if (type == 1)
            return 115;
        else if (type == 3)
            return 122;
        else
            return 109;
    }

    @Override
    public void run() {
        super.run();
        Map params = RequestBuilder.buildGedanParams(gedanId, pageIndex, pageSize);
        String resp = postForText(AppConfig.gedanUrl, params, "utf-8", 3000, 3, true);
        ResponseHandler.loadSongs(gedanId, resp, getLoadCount(), type);
    }
}
