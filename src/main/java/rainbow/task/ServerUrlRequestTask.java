/*
 * Fetches server URLs from AppConfig.serverLookupUrl in up to three attempts, stopping at the
 * first non-empty reply. It then hands the last reply and its load count to
 * ResponseHandler.setServerUrls. The max count is fixed at 100.
 */
package rainbow.task;

import com.util.StringUtil;
import com.quavimex.epgletv.activity.MainActivity;
import com.velrelor.ImageDownloader;

import rainbow.config.AppConfig;
import rainbow.dispatch.ResponseHandler;

public class ServerUrlRequestTask extends ImageDownloader {
    MainActivity activity;

    public ServerUrlRequestTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getMaxCount() {
        return 100;
    }


    @Override
    public void run() {
        String resp = null;
        for (int i = 0; i < 3; i++) {
            resp = fetchText(AppConfig.serverLookupUrl);
            if (!StringUtil.isEmpty(resp))
                break;
        }
        // When all three attempts come back empty, the last empty reply is still passed on, and
        // setServerUrls deals with it.
        ResponseHandler.setServerUrls(activity, resp, getLoadCount());
    }
}
