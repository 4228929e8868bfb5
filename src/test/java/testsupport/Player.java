package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.quavimex.epgletv.activity.ActivityPlayer;
import com.quavimex.epgletv.activity.MainActivity;
import com.quavimex.epgletv.activity.R;
import com.view.SurfaceViewCustom;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import rainbow.bean.BeanMusic;
import rainbow.bean.InfoBase;
import rainbow.config.AppConfig;
import rainbow.db.MusicDao;
import rainbow.ui.BeanViewItem;

/**
 * The player as the home screen opens it: the stand-in's media registered with the shadowed MediaPlayer
 * (60 s each), remote keys on the home screen to a tile, OK, then ActivityPlayer started from the Intent the
 * home screen sent, with its video surface created the way the display would.
 */
public final class Player {
    public static final int MEDIA_MILLIS = 60000;

    private Player() {
    }

    /** Media info for the stand-in's song URLs (songs 101-120). */
    public static void registerMedia() {
        for (int id = 101; id <= 120; id++) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(StandIn.URL + "media/" + id + ".wav"),
                    new ShadowMediaPlayer.MediaInfo(MEDIA_MILLIS, 100));
        }
    }

    /**
     * Home screen, the keys (from the tab bar's focus), which must end on the tile showing eid, OK; returns the
     * player the home screen started, its surface created.
     */
    public static ActivityController<ActivityPlayer> openFromHome(String eid, int... keys) {
        resetStatics();
        ActivityController<MainActivity> hc = Home.open(30000);
        hc.windowFocusChanged(true);
        MainActivity home = hc.get();
        if (!Home.released(home)) {
            throw new AssertionError("home screen not reached");
        }
        Remote.press(home, keys);
        View tile = Remote.focused(home);
        if (!(tile instanceof BeanViewItem) || !eid.equals(((BeanViewItem) tile).getmBeanViewInfo().get("eid"))) {
            throw new AssertionError("focus is not on tile " + eid + ": " + tile);
        }
        Remote.press(home, KeyEvent.KEYCODE_DPAD_CENTER);
        Intent intent = shadowOf(home).getNextStartedActivity();
        if (intent == null || !ActivityPlayer.class.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("the tile did not open the player: " + intent);
        }
        // A remote-only box is never in touch mode: the player's window and overlays start out of it.
        ((android.app.ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().setInTouchMode(false);
        ActivityController<ActivityPlayer> c = Robolectric.buildActivity(ActivityPlayer.class, intent).setup();
        c.windowFocusChanged(true);
        SurfaceViewCustom surface = surface(c.get());
        surface.surfaceCreated(surface.getHolder());
        return c;
    }

    /** The player's static state as a fresh process has it (earlier tests in this JVM may have left a song chosen). */
    public static void resetStatics() {
        AppConfig.currentInfo = null;
        AppConfig.searchList = null;
        AppConfig.queueList = null;
        AppConfig.favoriteList = null;
        AppConfig.downloadList = null;
        AppConfig.imageLoader = null;
        AppConfig.bannerLoader = null;
        AppConfig.splashLoader = null;
        AppConfig.cachedAds.clear();
        AppConfig.tempCache.clear();
        AppConfig.player = null;
        AppConfig.playerDialog = null;
    }

    public static SurfaceViewCustom surface(ActivityPlayer player) {
        return (SurfaceViewCustom) player.findViewById(R.id.player);
    }

    /** The view holding focus in a dialog's window, or null. */
    public static View focused(Dialog dialog) {
        return dialog.getWindow().getDecorView().findFocus();
    }

    /** Presses key until the dialog's focus is on the view with this id (at most 8 presses). */
    public static void moveTo(Dialog dialog, int id, int key) {
        for (int i = 0; i < 8; i++) {
            View f = focused(dialog);
            if (f != null && f.getId() == id) {
                return;
            }
            Remote.press(dialog, key);
        }
        throw new AssertionError("focus did not reach " + id + ": " + focused(dialog));
    }

    /** Song ids of one music.db category (1 history incl. 2, 2 sung, 3 queue), in the app's order. */
    public static List<Integer> songs(Context context, int category) {
        List<Integer> ids = new ArrayList<Integer>();
        for (Object o : (List<?>) MusicDao.execute(context, category, 100)) {
            ids.add(((BeanMusic) o).getMusicId());
        }
        return ids;
    }

    /** Rows an earlier session left in music.db: songs (id, name pairs) in a category, in this order. */
    public static void stored(int category, String... idNames) {
        for (int i = 0; i < idNames.length; i += 2) {
            InfoBase song = new InfoBase("m_song");
            song.set("id", idNames[i]);
            song.set("cname", idNames[i + 1]);
            MusicDao.execute(RuntimeEnvironment.getApplication(), BeanMusic.getBeanMusic(song, category), 101);
        }
    }
}
