/*
 * Handles a click on an info item by first queuing a page log, then routing on the item's numeric
 * "onclick" value to a player, a web text page or a music list through Navigator. For the ctype 1,
 * 2 and 3 player routes, the item is first stored in AppConfig.currentInfo so the opened page can
 * read it. The ctype 5 route passes the item's "eid" instead.
 */
package rainbow.listener;

import android.view.View;

import com.ui.BaseActivity;
import com.util.StringUtil;

import rainbow.bean.InfoBase;
import rainbow.config.AppConfig;
import rainbow.dispatch.Navigator;
import rainbow.task.LogUploadTask;

public class InfoActionClickListener implements View.OnClickListener {
    BaseActivity activity;
    InfoBase info;

    public InfoActionClickListener(BaseActivity activity, InfoBase info) {
        super();
        this.info = info;
        this.activity = activity;
    }


    @Override
    public void onClick(View v) {
        openPage();
    }

    /**
     * The page log is queued before the action check, so a click is logged even when "onclick" is
     * empty. A non-numeric action makes parseInt throw NumberFormatException out of onClick.
     * Values other than 2, 3, 5 and 7 do nothing. Example: onclick "2" with ctype "3" sets
     * currentInfo and opens player type 2.
     */
    private void openPage() {
        String action = info.get("onclick");
        LogUploadTask.addPageLog(info.get("gid"), 101, info.get("eid"));
        if (StringUtil.isEmpty(action))
            return;
        switch (Integer.parseInt(action)) {
            case 2:
                String ctype = info.get("ctype");
                // A missing ctype, or any value other than 1, 2, 3 or 5, opens nothing.
                if (ctype != null) {
                    if (ctype.equals("1") || ctype.equals("2")) {
                        AppConfig.currentInfo = info;
                        Navigator.openPlayerType(activity, 1);
                    } else if (ctype.equals("3")) {
                        AppConfig.currentInfo = info;
                        Navigator.openPlayerType(activity, 2);
                    } else if (ctype.equals("5")) {
                        Navigator.openPlayerByGid(activity, info.get("eid"));
                    }
                }
                break;
            case 5:
                if (!StringUtil.isEmpty(info.get("eid")))
                    Navigator.showWebText(activity, info.get("eid"));
                break;
            case 3:
                Navigator.openMusicList(activity, info.get("eid"), 1);
                break;
            // Opens player type 2 without touching AppConfig.currentInfo, so that field keeps
            // whatever value it had before.
            case 7:
                Navigator.openPlayerType(activity, 2);
                break;
        }

    }

}
