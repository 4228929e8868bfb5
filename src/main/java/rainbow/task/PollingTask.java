/*
 * Loops while AppConfig.isVisible. On each pass it reads an id from MessageDao with argument 100,
 * posts message parameters built from that id to AppConfig.messageUrl, passes the reply to
 * ResponseHandler.handleMessages, then sleeps refreshIntervalMs. An interrupt is printed and the
 * loop continues.
 */
package rainbow.task;

import android.content.Context;

import java.util.Map;

import com.velrelor.ImageDownloader;

import rainbow.config.AppConfig;
import rainbow.db.MessageDao;
import rainbow.dispatch.RequestBuilder;
import rainbow.dispatch.ResponseHandler;

public class PollingTask extends ImageDownloader {
    Context context;

    public PollingTask(Context context) {
        this.context = context;
    }

    @Override
    public int getMaxCount() {
        return 104;
    }

    @Override
    public void run() {
        super.run();
        while (AppConfig.isVisible) {
            Integer id = (Integer) MessageDao.execute(context, null, 100);
            // A null id from the DAO is sent as 0.
            if (id == null)
                id = 0;
            Map params = RequestBuilder.buildMessageParams(id);
            String resp = postForText(AppConfig.messageUrl, params, "utf-8", 3000, 3, true);
            ResponseHandler.handleMessages(context, resp, getLoadCount());
            try {
                Thread.sleep(AppConfig.refreshIntervalMs);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
