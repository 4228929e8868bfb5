/*
 * Loads one of three music lists from MusicDao by type and stores it in the matching AppConfig
 * field: type 1 goes to historyList, 2 to downloadList and 3 to queueList. It then records 99
 * under its load count in AppConfig.loadedPages and posts the count through MessageSender.
 */
package rainbow.task;

import android.content.Context;

import java.util.ArrayList;

import com.velrelor.BaseLoadThread;

import rainbow.config.AppConfig;
import rainbow.db.MusicDao;
import rainbow.dispatch.MessageSender;

public class TypedListLoadTask extends BaseLoadThread {
    Context context;
    int type;

    public TypedListLoadTask(Context context, int type) {
        super();
        this.context = context;
        this.type = type;
    }

    @Override
    public int getMaxCount() {
        // Types 1, 2 and 3 map to 111, 112 and 113; any other type returns 0.
        int max = 0;
        switch (type) {
            case 1:
                max = 111;
                break;
            case 2:
                max = 112;
                break;
            case 3:
                max = 113;
                break;
        }
        return max;
    }

    @Override
    public void run() {
        super.run();
        ArrayList list = (ArrayList) MusicDao.execute(context, type, 100);
        // For a type outside 1 to 3, the DAO is still queried but nothing is stored, while the 99
        // record and the post still happen.
        switch (type) {
            case 1:
                AppConfig.historyList = list;
                break;
            case 2:
                AppConfig.downloadList = list;
                break;
            case 3:
                AppConfig.queueList = list;
                break;
        }
        AppConfig.loadedPages.put(getLoadCount(), 99);
        MessageSender.postMessage(getLoadCount());
    }
}
