/*
 * Asks the time service for the server time in the background and hands the reply, the context and
 * the load count to ResponseHandler.applyServerTime.
 */
package rainbow.task;

import android.content.Context;

import com.velrelor.ImageDownloader;

import rainbow.config.AppConfig;
import rainbow.dispatch.ResponseHandler;

public class ServerTimeRequestTask extends ImageDownloader {
    /**
     * Held only so it can be passed to applyServerTime after the request.
     */
    Context context;

    public ServerTimeRequestTask(Context context) {
        this.context = context;
    }

    @Override
    public int getMaxCount() {
        return 101;
    }


    @Override
    public void run() {
        super.run();
        // Called with null params; the reply goes to applyServerTime with the load count.
        String resp = postForText(AppConfig.timeUrl, null, "utf-8", 3000, 3, true);
        ResponseHandler.applyServerTime(context, getLoadCount(), resp);
    }
}
