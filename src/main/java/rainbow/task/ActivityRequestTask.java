/*
 * Runs one activity request in the background: the base class's run step goes first, then a single
 * post, and loadActivity gets the reply together with this task's load count.
 */
package rainbow.task;

import java.util.Map;

import com.velrelor.ImageDownloader;

import rainbow.config.AppConfig;
import rainbow.dispatch.RequestBuilder;
import rainbow.dispatch.ResponseHandler;

/**
 * Posts the params built from url and hands the reply to ResponseHandler.loadActivity.
 */
public class ActivityRequestTask extends ImageDownloader {

    String url;

    public ActivityRequestTask(String url) {
        this.url = url;
    }

    @Override
    public int getMaxCount() {
        return 123;
    }


    @Override
    public void run() {
        super.run();
        Map params = RequestBuilder.buildActivityParams(url);
        // The reply is not checked here; whatever postForText returns, empty or not, goes straight
        // to loadActivity.
        String resp = postForText(AppConfig.activityUrl, params, "utf-8", 3000, 3, true);
        ResponseHandler.loadActivity(resp, getLoadCount());
    }
}
