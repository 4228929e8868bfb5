/*
 * Applies a MusicDao change to the queue, download or history list, reloads that list into
 * AppConfig, and moves the PageController to a page. Every method locks on the class. An
 * unrecognised type runs no MusicDao call but still moves the ui to page 0, and a null ui skips
 * only the page change.
 */
package rainbow.dispatch;

import android.content.Context;

import java.util.ArrayList;

import rainbow.config.AppConfig;
import rainbow.db.MusicDao;
import rainbow.player.PageController;

public class MusicHelper {
    public static synchronized void notifyIndexReady(Context mContext, int index, PageController ui) {
        // Page 2 is shown only for a non-empty searchList, an index below its size and a non-null
        // ui.
        if (AppConfig.searchList != null && AppConfig.searchList.size() > 0 && index < AppConfig.searchList.size() && ui != null) {
            ui.setPage(2);
        }
    }

    public static synchronized void updatePlayList(Context mContext, Object value, int type, PageController ui) {
        int indexAction = 0;
        switch (type) {
            case 100:
                MusicDao.execute(mContext, value, 104);
                // Queue cases reload queueList with arguments 3 and 100; favorites pass 2 and
                // history passes 1 in the same place.
                AppConfig.queueList = (ArrayList) MusicDao.execute(mContext, 3, 100);
                if (AppConfig.queueList.size() > 0) {
                    // The next title is the cname of the first queued item, or the fixed text 无
                    // when the queue is empty.
                    AppConfig.player.setNextTitle(AppConfig.queueList.get(0).getInfoBase().get("cname"));
                } else {
                    AppConfig.player.setNextTitle("无");
                }
                indexAction = 2;
                break;
            case 101:
                MusicDao.execute(mContext, value, 103);
                AppConfig.queueList = (ArrayList) MusicDao.execute(mContext, 3, 100);
                if (AppConfig.queueList.size() > 0) {
                    AppConfig.player.setNextTitle(AppConfig.queueList.get(0).getInfoBase().get("cname"));
                }
                indexAction = 0;
                break;
            case 102:
                MusicDao.execute(mContext, value, 101);
                AppConfig.queueList = (ArrayList) MusicDao.execute(mContext, 3, 100);
                if (AppConfig.player != null) {
                    // If the default list is playing, it is stopped and playback moves to the
                    // queue. Otherwise the next title is set only when the queue now holds exactly
                    // one item, and stays unchanged for longer queues.
                    if (AppConfig.player.isDefaultListPlaying()) {
                        AppConfig.player.setDefaultListPlaying(false);
                        AppConfig.player.playFromQueue();
                    } else if (AppConfig.queueList.size() == 1) {
                        AppConfig.player.setNextTitle(AppConfig.queueList.get(0).getInfoBase().get("cname"));
                    }
                }
                indexAction = 1;
                break;
            case 103:
                MusicDao.execute(mContext, 3, 105);
                // Clearing replaces queueList with a new empty list instead of reloading it.
                AppConfig.queueList = new ArrayList();
                if (AppConfig.player != null) {
                    AppConfig.player.setNextTitle("无");
                }
                indexAction = 0;
                break;
        }
        if (ui != null) {
            ui.setPage(indexAction);
        }
    }

    public static synchronized void updateFavorites(Context mContext, Object value, int type, PageController ui) {
        int indexAction = 0;
        switch (type) {
            case 100:
                MusicDao.execute(mContext, value, 104);
                AppConfig.downloadList = (ArrayList) MusicDao.execute(mContext, 2, 100);
                indexAction = 2;
                break;
            case 101:
                MusicDao.execute(mContext, 2, 105);
                AppConfig.downloadList = new ArrayList();
                indexAction = 2;
                break;
        }
        if (ui != null) {
            ui.setPage(indexAction);
        }
    }

    /**
     * Both cases reload historyList and go to page 2; they differ only in passing value with code
     * 104 or 105.
     */
    public static synchronized void updateRecent(Context mContext, Object value, int type, PageController ui) {
        int indexAction = 0;
        switch (type) {
            case 100:
                MusicDao.execute(mContext, value, 104);
                AppConfig.historyList = (ArrayList) MusicDao.execute(mContext, 1, 100);
                indexAction = 2;
                break;
            case 101:
                MusicDao.execute(mContext, value, 105);
                AppConfig.historyList = (ArrayList) MusicDao.execute(mContext, 1, 100);
                indexAction = 2;
                break;
        }
        if (ui != null) {
            ui.setPage(indexAction);
        }
    }
}
