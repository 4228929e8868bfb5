/*
 * Checks how MainActivity handles the "data" launch extra, given as "tag,ctype,id", and its
 * two-press BACK exit, under Robolectric with one StandIn server for the whole class and the Home
 * helpers. launch clears static state, builds the activity with the extra, waits up to 30 s for
 * the home screen to be released and then focuses its window. started pops the next started intent
 * and checks its target class. Each test runs with Loops stopped and ExitTrap installed, both
 * before and after it, so an exit becomes an exception and background loops cannot carry over from
 * one test to the next.
 */
package com.quavimex.epgletv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;


import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import rainbow.config.AppConfig;
import testsupport.ExitTrap;
import testsupport.Home;
import testsupport.Loops;
import testsupport.Remote;
import testsupport.StandIn;

/** The home screen's launch parameter (extra "data" = "tag,ctype,id") and its exit with BACK. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class MainActivityHomeTest {
    /**
     * A class rule, so JUnit starts one server before the first test here and stops it after the
     * last.
     */
    @ClassRule
    public static StandIn server = new StandIn();

    @Before
    public void trap() throws Exception {
        Loops.stopAll();
        ExitTrap.install();
        // Leaves touch mode so focus moves with remote keys as it does on the box.
        new Instrumentation().setInTouchMode(false);
    }

    @After
    public void cleanUp() throws Exception {
        ExitTrap.uninstall();
        Loops.stopAll();
    }

    /** MainActivity started by another app with this "data", up to the end of its start. */
    static ActivityController<MainActivity> launch(String data) {
        // Each call within a test builds a new MainActivity in the same process, so static state
        // from the previous launch is cleared first.
        Home.resetStatics();
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), MainActivity.class);
        intent.putExtra("data", data);
        final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // Fails unless Home.released reports the home screen released within 30000 ms.
        assertTrue(Home.settle(() -> Home.released(controller.get()), 30000));
        return controller.windowFocusChanged(true);
    }

    static Intent started(MainActivity home, Class<?> screen) {
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void launchParameterOpensItsTarget() {
        // 2 = play: ctype 1/2 a song in MV mode, 3 a KTV song, 5 a whole song list
        MainActivity home = launch("2,1,104").get();
        // "2,1,104" gives tag 2 and ctype 1, which starts the player with type 1 and isMusic true
        // and leaves id 104 and ctype 1 in AppConfig.currentInfo.
        Intent play = started(home, ActivityPlayer.class);
        assertEquals(1, play.getIntExtra("type", 0));
        assertTrue(play.getBooleanExtra("isMusic", false));
        assertEquals("104", AppConfig.currentInfo.get("id"));
        assertEquals("1", AppConfig.currentInfo.get("ctype"));

        home = launch("2,3,103").get();
        play = started(home, ActivityPlayer.class);
        assertEquals(2, play.getIntExtra("type", 0));
        assertEquals("103", AppConfig.currentInfo.get("id"));

        home = launch("2,5,302").get();
        assertEquals("302", started(home, ActivityPlayer.class).getStringExtra("gid"));

        // 3 = a song list, 5 = an activity's web page, 7 = the KTV player on its queue
        home = launch("3,5,303").get();
        // Tag 3 opens the song-list screen, with the id passed as "eid" inside the "Bundle" extra.
        assertEquals("303", started(home, ActivityMusicList.class).getBundleExtra("Bundle").getString("eid"));

        home = launch("5,6,402").get();
        // Tag 5 starts no new activity; it adds a fragment tagged "web", whose WebView must load a
        // URL ending in /html/402.html.
        final WebView page = (WebView) home.getSupportFragmentManager().findFragmentByTag("web").getView()
                .findViewById(R.id.webview);
        assertTrue(Home.settle(() -> shadowOf(page).getLastLoadedUrl() != null, 10000));
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/html/402.html"));

        home = launch("7,3,0").get();
        assertEquals(2, started(home, ActivityPlayer.class).getIntExtra("type", 0));

        // 8 = a page of the home screen: its tab takes focus and the pager shows it
        home = launch("8,1,7").get();
        // Runs 400 ms of frames so the pager scroll and the focus change have finished before the
        // checks.
        Home.frames(home, 400);
        assertTrue(home.findViewById(R.id.img_ktv).hasFocus());
        // playlistCache maps the pager's current page index to the page's gid, so the page shown
        // must be gid "7".
        assertEquals("7", AppConfig.playlistCache.get(AppConfig.indexFragment.getCurrentPage()));
    }

    /** The pager turns on from a page the launch parameter jumped to, the pages between it never shown. */
    @Test
    public void launchedPageTurnsOnToTheNextPage() {
        MainActivity home = launch("8,1,5").get();
        // RIGHT on the page's top right-hand tile (tiles 0 to 2 make its top row)
        View edge = home.findViewById(AppConfig.albumCache.get("5") + 2);
        assertTrue(Home.settle(() -> edge.isShown() && edge.getWidth() > 0, 5000));
        edge.requestFocus();
        Remote.press(home, KeyEvent.KEYCODE_DPAD_RIGHT);
        Home.frames(home, 400);
        // RIGHT from that edge tile turns the pager to gid "6", even though the launch skipped
        // every page before 5.
        assertEquals("6", AppConfig.playlistCache.get(AppConfig.indexFragment.getCurrentPage()));
    }

    @Test
    public void backTwiceWithinFiveSecondsExits() {
        ActivityController<MainActivity> controller = Home.open(30000).windowFocusChanged(true);
        MainActivity home = controller.get();
        Remote.press(home, KeyEvent.KEYCODE_BACK);
        assertEquals("继续按返回键退出", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());

        // after 5 s the first press no longer counts
        Home.frames(home, 5100);
        // Clearing the toast record means the next assertion can only pass on a toast shown by the
        // second press.
        ShadowToast.reset();
        Remote.press(home, KeyEvent.KEYCODE_BACK);
        assertEquals("继续按返回键退出", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());

        // The third press comes 4000 ms after the second, inside the 5 s window, so it finishes
        // the activity.
        Home.frames(home, 4000);
        Remote.press(home, KeyEvent.KEYCODE_BACK);
        assertTrue(home.isFinishing());
        ExitTrap.Exit exit = null;
        try {
            // The exit surfaces as ExitTrap.Exit during the pause, stop and destroy calls;
            // catching it lets the test check status 1 and that AppConfig.isVisible and
            // extraParams were cleared.
            controller.pause().stop().destroy();
        } catch (ExitTrap.Exit e) {
            exit = e;
        }
        assertNotNull(exit);
        assertEquals(1, exit.status);
        assertFalse(AppConfig.isVisible);
        assertTrue(AppConfig.extraParams.isEmpty());
    }
}
