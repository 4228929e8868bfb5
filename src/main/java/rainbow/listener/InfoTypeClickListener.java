/*
 * On click, opens a player for an info item chosen by its "ctype", using the clicked view's
 * context as the activity. ctype 1 or 2 opens player mode 1 and ctype 3 opens mode 2, both after
 * storing the item in AppConfig.currentInfo. ctype 5 opens by the item's "eid".
 */
package rainbow.listener;

import android.view.View;

import com.ui.BaseActivity;

import rainbow.bean.InfoBase;
import rainbow.config.AppConfig;
import rainbow.dispatch.Navigator;

public class InfoTypeClickListener implements View.OnClickListener {

    InfoBase info = null;

    public InfoTypeClickListener(InfoBase info) {
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        // The casts need the view's context to be a BaseActivity, or ClassCastException is thrown.
        // A null or unknown ctype does nothing.
        String ctype = info.get("ctype");
        if (ctype != null) {
            if (ctype.equals("1") || ctype.equals("2")) {
                AppConfig.currentInfo = info;
                Navigator.openPlayer((BaseActivity) v.getContext(), 1, true);
            } else if (ctype.equals("3")) {
                AppConfig.currentInfo = info;
                Navigator.openPlayer((BaseActivity) v.getContext(), 2, true);
            } else if (ctype.equals("5")) {
                Navigator.openPlayerByGid((BaseActivity) v.getContext(), info.get("eid"));
            }
        }
    }
}
