/*
 * Drives the home screen's tab bar with remote keys, under Robolectric at a 1280x720 landscape
 * configuration. It checks which tab has focus, the focused and unfocused tab images, the page the
 * pager shows, the indicator under the tab, the list screen that OK starts and the tile that DOWN
 * reaches. Before each test the helper loops are stopped, the exit trap is installed and the home
 * is opened through open(); cleanUp undoes this in reverse order. press lets frames run after its
 * keys, so each assertion sees the state after the keys were handled.
 */
package rainbow.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quavimex.epgletv.activity.ActivityMusicList;
import com.quavimex.epgletv.activity.MainActivity;
import com.quavimex.epgletv.activity.R;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import rainbow.config.AppConfig;
import rainbow.ui.IndexContentView;
import testsupport.ExitTrap;
import testsupport.Home;
import testsupport.Loops;
import testsupport.Remote;
import testsupport.StandIn;

/** The home tab bar (stand-in tabs: ui_main 1,2; ui_mv 3; ui_ych 4; ui_zt 5,6; ui_ktv 7; ui_index_more 301). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class NavigationFragmentTest {
    /**
     * As a ClassRule, the server starts once and serves every test in the class.
     */
    @ClassRule
    public static StandIn server = new StandIn();

    MainActivity home;

    @Before
    public void openHome() throws Exception {
        // Loops are stopped before the exit trap is installed and the home is opened, and cleanUp
        // stops them again after uninstalling the trap.
        Loops.stopAll();
        ExitTrap.install();
        home = open();
    }

    @After
    public void cleanUp() throws Exception {
        ExitTrap.uninstall();
        Loops.stopAll();
    }

    /** The home screen on a TV box: not in touch mode, the window focused. */
    static MainActivity open() {
        new Instrumentation().setInTouchMode(false);
        MainActivity home = Home.open(30000).windowFocusChanged(true).get();
        // Home.released must hold before the test presses any key.
        assertTrue(Home.released(home));
        return home;
    }

    static void press(MainActivity home, int... keys) {
        Remote.press(home, keys);
        // Keys alone are not enough: the frames that run afterwards let focus, images, the pager
        // and the indicator catch up before a check.
        Home.frames(home, 400);
    }

    /** The gid of the page the pager shows. */
    static String shownPage() {
        // The pager's current page index is looked up in AppConfig.playlistCache to get a gid. For
        // example, one RIGHT from the first tab makes this return "3".
        return AppConfig.playlistCache.get(AppConfig.indexFragment.getCurrentPage());
    }

    /** Whether the view shows this drawable (the activity's image cache holds one bitmap per resource). */
    static boolean shows(MainActivity home, int viewId, int drawable) {
        ImageView probe = new ImageView(home);
        // onViewEvent loads the drawable into a throwaway view. Comparing with == on the bitmaps
        // works only because the cache hands back the same Bitmap object for a resource. Either
        // cast throws if the view does not hold a BitmapDrawable.
        home.onViewEvent(probe, drawable);
        return ((BitmapDrawable) ((ImageView) home.findViewById(viewId)).getDrawable()).getBitmap()
                == ((BitmapDrawable) probe.getDrawable()).getBitmap();
    }

    /** The indicator is centred under the tab. */
    static void assertIndicatorUnder(MainActivity home, int tabId) {
        View tab = home.findViewById(tabId);
        View indicator = home.findViewById(R.id.img_navigation_bottom);
        // The expected left margin is the tab's left plus half its width, minus half the
        // indicator's width, with integer division. For a tab at 200 that is 100 wide and an
        // indicator 40 wide: 200 + 50 - 20 = 230.
        assertEquals(tab.getLeft() + tab.getWidth() / 2 - indicator.getWidth() / 2,
                ((RelativeLayout.LayoutParams) indicator.getLayoutParams()).leftMargin);
    }

    @Test
    public void leftRightWalkTheTabsOkOpensTheTabListDownEntersTheTiles() {
        assertTrue(home.findViewById(R.id.img_index).hasFocus());

        press(home, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(home.findViewById(R.id.img_mv).hasFocus());
        // Focus swaps the tab images: the tab that gains focus shows its _f drawable, and the one
        // it left goes back to _n.
        assertTrue(shows(home, R.id.img_mv, R.drawable.pic_mv_f));
        assertTrue(shows(home, R.id.img_index, R.drawable.pic_index_n));
        assertEquals("3", shownPage());
        assertIndicatorUnder(home, R.id.img_mv);

        press(home, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(home.findViewById(R.id.img_ych).hasFocus());
        assertEquals("4", shownPage());
        press(home, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(home.findViewById(R.id.img_zt).hasFocus());
        assertEquals("5", shownPage());
        press(home, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(home.findViewById(R.id.img_ktv).hasFocus());
        // Only the first page of each tab is shown, so the tab that holds 5 and 6 gives 5, and the
        // next RIGHT jumps to 7.
        assertEquals("7", shownPage());
        assertIndicatorUnder(home, R.id.img_ktv);

        // Four LEFTs sent in one press walk back over the four tabs passed on the way right.
        press(home, KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_LEFT,
                KeyEvent.KEYCODE_DPAD_LEFT);
        assertTrue(home.findViewById(R.id.img_index).hasFocus());
        assertEquals("1", shownPage());

        press(home, KeyEvent.KEYCODE_DPAD_CENTER);
        // getNextStartedActivity returns null if OK started nothing, and the next line would then
        // throw.
        Intent list = shadowOf(home).getNextStartedActivity();
        assertEquals(ActivityMusicList.class.getName(), list.getComponent().getClassName());
        Bundle extras = list.getBundleExtra("Bundle");
        assertEquals("301", extras.getString("eid"));
        assertEquals(1, extras.getInt("type"));

        // DOWN leaves the bar into the tiles, and focus lands on the tile of the first page.
        press(home, KeyEvent.KEYCODE_DPAD_DOWN);
        View tile = Remote.focused(home);
        assertTrue(tile instanceof IndexContentView);
        assertEquals("1", ((IndexContentView) tile).getGid());
    }
}
