/*
 * Handles the add and delete buttons of a music row by asking MusicHelper to update the play list,
 * passing the PageController along so it can be told of the change.
 */
package rainbow.listener;

import android.view.View;

import com.quavimex.epgletv.activity.R;

import rainbow.bean.BeanMusic;
import rainbow.config.AppConfig;
import rainbow.dispatch.MusicHelper;
import rainbow.player.PageController;

public class MusicItemClickListener implements View.OnClickListener {
    PageController listener;
    BeanMusic music;
    /**
     * Row index of this item in its list, read only on delete.
     */
    int position;

    public MusicItemClickListener(BeanMusic bean, PageController listener, int position) {
        super();
        this.music = bean;
        this.listener = listener;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Any view id other than img_add or img_delete is ignored, so one listener can serve both
        // buttons of a row. Add passes code 101 and delete passes code 100 to updatePlayList.
        switch (v.getId()) {
            case R.id.img_add:
                MusicHelper.updatePlayList(v.getContext(), music, 101, listener);
                break;
            case R.id.img_delete:
                AppConfig.deletedRow = position;
                // Delete passes only the id as an Integer, after storing the row in deletedRow;
                // add passes the whole bean.
                MusicHelper.updatePlayList(v.getContext(), Integer.valueOf(music.getId()), 100, listener);
                break;
        }
    }

}
