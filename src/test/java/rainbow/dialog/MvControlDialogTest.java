/*
 * Opens the MV player from home by remote keys and checks its control overlay and MV list. It
 * covers pause and play, seeking on the progress bar, next and previous, choosing from the list,
 * reopening the overlay and its auto-hide, and restoring the list after the activity is rebuilt
 * from saved state. control and playing read the player's fragment manager and the shared
 * AppConfig search list and page index, which the player moves as songs change. The server is a
 * class rule shared by both tests, while the exit trap and media registration are set up before
 * each test, and the qualifiers fix a 1280 by 720 landscape screen.
 */
package rainbow.dialog;

import static android.view.KeyEvent.KEYCODE_BACK;
import static android.view.KeyEvent.KEYCODE_DPAD_CENTER;
import static android.view.KeyEvent.KEYCODE_DPAD_DOWN;
import static android.view.KeyEvent.KEYCODE_DPAD_LEFT;
import static android.view.KeyEvent.KEYCODE_DPAD_RIGHT;
import static android.view.KeyEvent.KEYCODE_DPAD_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Bundle;

import com.quavimex.epgletv.activity.ActivityPlayer;
import com.quavimex.epgletv.activity.R;
import com.util.StringUtil;
import com.view.SurfaceViewCustom;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import rainbow.config.AppConfig;
import rainbow.dispatch.Navigator;
import testsupport.ExitTrap;
import testsupport.Home;
import testsupport.Player;
import testsupport.Remote;
import testsupport.StandIn;

/** The MV player's control overlay (BasePlayerDialog) and its MV list, by remote keys. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class MvControlDialogTest {
    @ClassRule
    public static StandIn server = new StandIn();

    @Before
    public void setUp() {
        ExitTrap.install();
        Player.registerMedia();
    }

    @After
    public void tearDown() {
        ExitTrap.uninstall();
    }

    /**
     * Returns null while the overlay is not shown; the tests use that to see it closed or hidden.
     */
    static MvControlDialog control(ActivityPlayer p) {
        return (MvControlDialog) p.getSupportFragmentManager().findFragmentByTag("PlayerMvControl");
    }

    /**
     * A song counts as playing only when the surface plays, the activity's song name equals the
     * cname at AppConfig.pageIndex, and that entry's id equals songId as a string. For example,
     * 105 matches id "105".
     */
    static boolean playing(ActivityPlayer p, int songId) {
        return Player.surface(p).isPlaying() && p.getSongName().equals(AppConfig.searchList.get(AppConfig.pageIndex).get("cname"))
                && AppConfig.searchList.get(AppConfig.pageIndex).get("id").equals("" + songId);
    }

    /** Pause and play, seek, next, previous, the MV list, reopening by a key and the auto-hide. */
    @Test
    public void overlayControlsTheMvPlayer() {
        // Song 302 is opened from home after DOWN, DOWN, RIGHT on the home screen.
        ActivityPlayer p = Player.openFromHome("302", KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_RIGHT).get();
        SurfaceViewCustom surface = Player.surface(p);
        assertTrue(Home.settle(() -> surface.isPlaying(), 10000));
        MvControlDialog control = control(p);
        Dialog window = control.getDialog();
        assertEquals("海边日记", control.songNameView.getText().toString());
        assertEquals("林小雨", control.singerView.getText().toString());

        // pause, then play again
        Remote.press(window, KEYCODE_DPAD_DOWN);
        Player.moveTo(window, R.id.img_pause, KEYCODE_DPAD_LEFT);
        // CENTER on the same button toggles playback: the first press pauses and the second
        // resumes.
        Remote.press(window, KEYCODE_DPAD_CENTER);
        assertFalse(surface.isPlaying());
        Remote.press(window, KEYCODE_DPAD_CENTER);
        assertTrue(surface.isPlaying());

        // seek: each RIGHT on the bar is one step of its 1000, i.e. 60 ms of the 60 s song
        assertTrue(Home.settle(() -> control.duration > 0, 5000));
        Remote.press(window, KEYCODE_DPAD_UP);
        assertTrue(control.progressBar.isFocused());
        Remote.press(window, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_RIGHT);
        // The progress is read back and scaled at 60 ms a step; three steps give 180 ms. The next
        // check bounds the player position only from above, at under target plus 500 ms.
        long target = control.progressBar.getProgress() * 60L;
        // The seeking flag is still set right after the key presses.
        assertTrue(control.seeking);
        assertTrue(surface.getMediaPlayer().getCurrentPosition() - target < 500);
        assertEquals(StringUtil.formatDuration(target), control.playTimeView.getText().toString());

        // next, then previous
        Remote.press(window, KEYCODE_DPAD_DOWN);
        Player.moveTo(window, R.id.img_next_music, KEYCODE_DPAD_RIGHT);
        Remote.press(window, KEYCODE_DPAD_CENTER);
        assertTrue(Home.settle(() -> playing(p, 105), 10000));
        assertEquals("春天来了", control.songNameView.getText().toString());
        // img_cc is reached with LEFT from the next button; CENTER there goes back to song 103.
        Player.moveTo(window, R.id.img_cc, KEYCODE_DPAD_LEFT);
        Remote.press(window, KEYCODE_DPAD_CENTER);
        assertTrue(Home.settle(() -> playing(p, 103), 10000));

        // 推荐MV: the list of the playing songs; OK on the third row plays it
        Player.moveTo(window, R.id.img_yd, KEYCODE_DPAD_RIGHT);
        Remote.press(window, KEYCODE_DPAD_CENTER);
        // Opening the MV list closes the overlay, so control() gives null.
        assertNull(control(p));
        MusicListMvDialog list = (MusicListMvDialog) p.getSupportFragmentManager().findFragmentByTag("PlayerMVList");
        assertEquals(10, list.listView.getDataSize());
        // Two DOWN presses from the first row reach the third, which the next wait expects to be
        // song 107.
        Remote.press(list.getDialog(), KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN);
        Remote.press(list.getDialog(), KEYCODE_DPAD_CENTER);
        assertTrue(Home.settle(() -> playing(p, 107), 10000));
        // BACK on the list dialog removes the list fragment.
        Remote.press(list.getDialog(), KEYCODE_BACK);
        assertNull(p.getSupportFragmentManager().findFragmentByTag("PlayerMVList"));

        // any other key on the video opens the overlay again; it hides after ktv_menu_show_time (5 s)
        Remote.press(p, KEYCODE_DPAD_RIGHT);
        assertNotNull(control(p));
        // The wait allows 10 s, twice the 5000 ms hide time held in AppConfig.timeoutMillis.
        assertEquals(5000, AppConfig.timeoutMillis);
        assertTrue(Home.settle(() -> control(p) == null, 10000));
        assertTrue(surface.isPlaying());
    }

    /** A player the system rebuilds from its saved state (its process ended in the background) shows its MV list again. */
    @Test
    public void mvListComesBackWithTheRebuiltPlayer() {
        ActivityController<ActivityPlayer> c = Player.openFromHome("302", KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_RIGHT);
        ActivityPlayer p = c.get();
        // The overlay is waited away before Navigator opens the list, so the saved bundle is taken
        // with the list shown.
        assertTrue(Home.settle(() -> control(p) == null, 10000));
        Navigator.showMvList(p);
        Bundle saved = new Bundle();
        c.saveInstanceState(saved);

        // A new activity is built from the same intent and set up with the saved bundle, as after
        // the process ends; the fragment manager restores the list under its tag.
        ActivityPlayer again = Robolectric.buildActivity(ActivityPlayer.class, p.getIntent()).setup(saved).get();
        assertTrue(again.getSupportFragmentManager().findFragmentByTag("PlayerMVList") instanceof MusicListMvDialog);
    }
}
