/*
 * Background load step that calls LaunchHelper.launch with the stored context, then records 99
 * under its load count in AppConfig.loadedPages and posts that count through MessageSender. The
 * max count is fixed at 117.
 */
package rainbow.task;

import android.content.Context;

import com.velrelor.BaseLoadThread;

import rainbow.config.AppConfig;
import rainbow.dispatch.LaunchHelper;
import rainbow.dispatch.MessageSender;

public class CacheClearTask extends BaseLoadThread {
    Context context;

    public CacheClearTask(Context context) {
        super();
        this.context = context;
    }

    @Override
    public int getMaxCount() {
        return 117;
    }

    @Override
    public void run() {
        super.run();
        LaunchHelper.launch(context);
        AppConfig.loadedPages.put(getLoadCount(), 99);
        MessageSender.postMessage(getLoadCount());
    }
}
