/*
 * On a background thread, loads a list from MessageDao with argument 106 and stores it in
 * AppConfig.recentItems. It then records 99 under its load count in AppConfig.loadedPages and
 * posts that count through MessageSender.
 */
package rainbow.task;

import android.content.Context;

import java.util.ArrayList;

import com.velrelor.BaseLoadThread;

import rainbow.config.AppConfig;
import rainbow.db.MessageDao;
import rainbow.dispatch.MessageSender;

public class ListLoadTask extends BaseLoadThread {
    Context context;

    public ListLoadTask(Context context) {
        super();
        this.context = context;
    }

    @Override
    public int getMaxCount() {
        return 121;
    }

    @Override
    public void run() {
        super.run();
        // The cast expects the DAO to return an ArrayList for this argument; a null result is
        // stored as null.
        AppConfig.recentItems = (ArrayList) MessageDao.execute(context, null, 106);
        AppConfig.loadedPages.put(getLoadCount(), 99);
        MessageSender.postMessage(getLoadCount());
    }
}
