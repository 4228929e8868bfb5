/*
 * Handles clicks in a music panel that either deletes a song from favorites or adds it to the play
 * list with category 3, showing a toast after each. The mode field picks the behavior. The
 * bean-and-position constructor leaves mode 0, where the view id chooses delete or add. The
 * InfoBase constructor sets mode 1, where any click adds.
 */
package rainbow.listener;

import android.app.Activity;
import android.view.View;

import com.util.ToastUtil;
import com.quavimex.epgletv.activity.R;

import rainbow.bean.BeanMusic;
import rainbow.bean.InfoBase;
import rainbow.config.AppConfig;
import rainbow.dispatch.MusicHelper;
import rainbow.player.PageController;

public class MusicPanelClickListener implements View.OnClickListener {
    PageController listener;
    BeanMusic music;
    int position;
    /**
     * 0 means dispatch by view id and 1 means always add; only the constructors set it.
     */
    int mode = 0;

    public MusicPanelClickListener(BeanMusic bean, PageController listener, int position) {
        super();
        this.listener = listener;
        music = bean;
        this.position = position;
    }

    /**
     * The bean is built from the info with argument 3. The listener stays null and position stays
     * 0, so updatePlayList receives a null controller in this mode.
     */
    public MusicPanelClickListener(InfoBase info) {
        super();
        music = BeanMusic.getBeanMusic(info, 3);
        mode = 1;
    }

    @Override
    public void onClick(View v) {
        if (mode == 0) {
            switch (v.getId()) {
                case R.id.img_delete:
                    // Stores the row position in AppConfig.deletedRow before the favorites
                    // update.
                    AppConfig.deletedRow = position;
                    MusicHelper.updateFavorites(v.getContext(), music.getId(), 100, listener);
                    // The toast is shown right after the call returns, without checking any
                    // result. The cast needs an Activity context.
                    ToastUtil.showToast((Activity) v.getContext(), "删除成功");
                    break;
                case R.id.img_add:
                    // This sets the category on the shared bean itself before it is passed to
                    // updatePlayList with code 102, so later uses of the same bean also see
                    // category 3.
                    music.setCategory(3);
                    MusicHelper.updatePlayList(v.getContext(), music, 102, listener);
                    ToastUtil.showToast((Activity) v.getContext(), "添加成功");
                    break;
            }
        } else if (mode == 1) {
            music.setCategory(3);
            MusicHelper.updatePlayList(v.getContext(), music, 102, listener);
            ToastUtil.showToast((Activity) v.getContext(), "添加成功");
        }
    }

}
