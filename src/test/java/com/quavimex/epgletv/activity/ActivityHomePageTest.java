/*
 * Runs ActivityHomePage under Robolectric against a Python content server that each test starts
 * itself and stops afterwards. The test reads the server's address from the first line the server
 * prints. The first test moves through the category bar by focus and waits for six tiles per
 * category. It checks focus wrap-around and the intents that tiles start, and checks that a
 * restart reinstalls AppStateCallback. The second test checks that BACK asks for confirmation
 * before finishing. The tiles and tile helpers reach into the fragment's view and find a tile by
 * the id of the DataRecord in its tag.
 */
package com.quavimex.epgletv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.fenvonix.config.AppConfig;
import com.fenvonix.fragment.FragmentType;
import com.fenvonix.model.DataRecord;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import testsupport.ExitTrap;

/** ActivityHomePage against the content stand-in: category bar, tiles, their screens, exit. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class ActivityHomePageTest {
    /**
     * Class name of the screen that song list and singer tiles start for a result, compared as a
     * string with the intent's component.
     */
    private static final String KTV_SCREEN = "com.quavimex.epgletv.activity.ActivityKtv";
    private Process server;

    @Before
    public void serve() throws Exception {
        // Set on com.config.AppConfig, a different class from the com.fenvonix AppConfig the rest
        // of the test uses.
        com.config.AppConfig.needScreenInit = true;
        // The server reports its address on the first line of its stdout, read below; stderr is
        // inherited so the server's errors show in the test output.
        server = new ProcessBuilder("python3", "stubs/content_server.py", "--port", "0")
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        // Blocks until that first line arrives; the address is the text after the "listening on "
        // prefix.
        String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        AppConfig.serverUrl = line.substring("listening on ".length());
    }

    @After
    public void stop() {
        // Each test starts its own server, so each one is destroyed here.
        server.destroy();
        AppConfig.serverUrl = null;
        // Finishing the home page releases the app (AppUtils.release shuts the pools down).
        ExitTrap.dropPools();
    }

    private static ViewGroup tiles(ActivityHomePage home) {
        // The support library wraps a fragment's view in one frame.
        ViewGroup content = (ViewGroup) home.findViewById(R.id.home_content_linear);
        // Returns null while the content frame is still empty, which lets the await conditions
        // wait for the fragment; otherwise it returns the container inside the wrapper frame.
        return content.getChildCount() == 0 ? null : (ViewGroup) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
    }

    /** The tile showing the record with this id. */
    private static View tile(ActivityHomePage home, String id) {
        ViewGroup tiles = tiles(home);
        for (int i = 0; i < tiles.getChildCount(); i++) {
            // Matches on the DataRecord id in each tile's tag; a tile with no tag would throw
            // NullPointerException here.
            if (((DataRecord) tiles.getChildAt(i).getTag()).getId().equals(id)) {
                return tiles.getChildAt(i);
            }
        }
        throw new AssertionError("no tile " + id);
    }

    @Test
    public void categoryBarShowsEachCategorysTilesAndTilesOpenTheirScreens() throws Exception {
        ActivityController<ActivityHomePage> controller = Robolectric.buildActivity(ActivityHomePage.class,
                new Intent().putExtra("category", 1)).setup();
        ActivityHomePage home = controller.get();
        // Waits until the starting category's fragment has put up its six tiles.
        ActivityWelcomeTest.await(() -> tiles(home) != null && tiles(home).getChildCount() == 6);
        assertTrue(home.naviHome.isFocused());

        // Focus selects: KTV shows its own page (the stand-in's gid 7, first tile song 103).
        home.naviKtv.requestFocus();
        // Focus alone switches the category; the wait also needs tile 103, so the six tiles
        // counted are the KTV page's and not the previous page's.
        ActivityWelcomeTest.await(() -> home.ktvTsFragment != null && tiles(home) != null
                && tiles(home).getChildCount() == 6 && tile(home, "103") != null);
        assertSame(FragmentType.KTV, home.ktvTsFragment.type);
        // Wrap-around at the ends of the bar.
        assertEquals(R.id.iv_home_page_navi, home.naviYj.getNextFocusRightId());
        assertEquals(R.id.iv_home_page_navi_yj, home.naviHome.getNextFocusLeftId());

        // UP from a top-row tile goes back to KTV on the bar.
        ((android.app.ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().setInTouchMode(false);
        assertTrue(tile(home, "103").requestFocus());
        tile(home, "103").dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
        assertTrue(home.naviKtv.isFocused());
        // Category 4 is the KTV item, and the same 4 comes back below as the request code of the
        // KTV screen.
        assertEquals(4, home.category);

        // A KTV song list tile opens the KTV screen for a result; a song plays, from the address the server gives.
        tile(home, "302").performClick();
        ShadowActivity.IntentForResult screen = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(KTV_SCREEN, screen.intent.getComponent().getClassName());
        // flags 0 for a song list tile; the singer tile below sends flags 1.
        assertEquals(0, screen.intent.getIntExtra("flags", -1));
        assertEquals(4, screen.requestCode);

        tile(home, "103").performClick();
        Intent play = shadowOf(home).getNextStartedActivity();
        assertEquals("com.quavimex.epgletv.activity.ActivityPlay", play.getComponent().getClassName());
        assertEquals(1, play.getIntExtra("flags", -1));
        assertEquals("103", ((DataRecord) play.getSerializableExtra("ImageBean")).getId());
        // The content is the server's own address plus media/<id>.wav, so the home page builds it
        // from the address it was given.
        assertEquals(AppConfig.serverUrl + "media/103.wav", ((DataRecord) play.getSerializableExtra("ImageBean")).getContent());

        // Back on home, a singer tile opens KTV "by star".
        home.naviHome.requestFocus();
        // mainFragment.active and tile 201, a singer tile of the home category, make sure the KTV
        // tiles are no longer the ones counted.
        ActivityWelcomeTest.await(() -> home.mainFragment.active && tiles(home) != null
                && tiles(home).getChildCount() == 6 && tile(home, "201") != null);
        tile(home, "201").performClick();
        screen = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(KTV_SCREEN, screen.intent.getComponent().getClassName());
        assertEquals(1, screen.intent.getIntExtra("flags", -1));

        // Back from that screen (which installed its own listener), the home page listens again.
        controller.pause().stop();
        // Clearing the callback between stop and restart makes the final assertion depend on the
        // restart putting the home page's listener back.
        AppConfig.callback = null;
        controller.restart().start().resume();
        assertTrue(AppConfig.callback instanceof AppStateCallback);
    }

    @Test
    public void backAsksAndOkFinishes() throws Exception {
        ActivityHomePage home = Robolectric.buildActivity(ActivityHomePage.class).setup().get();
        // onKeyDown returns true, so BACK is consumed and the page stays open until the dialog is
        // answered.
        assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        AlertDialog ask = ActivityWelcomeTest.awaitDialog();
        assertEquals(home.getString(R.string.fenvonix_logout), shadowOf(ask).getMessage().toString());

        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs anything the button's handler queued before isFinishing is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
    }
}
