/*
 * Starts MainActivity under Robolectric with a StandIn server and without one. With the server,
 * the welcome image must give way to the logo, the navigation bar, five tabs and seven tile pages
 * as the server describes them. Without a server, the net-error dialog must show and the home
 * screen must never be released. Each test starts and stops its own StandIn in try/finally and
 * runs with ExitTrap installed, so an exit becomes an exception instead of ending the JVM.
 */
package com.quavimex.epgletv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import rainbow.config.AppConfig;
import rainbow.ui.IndexContentView;
import testsupport.ExitTrap;
import testsupport.Home;
import testsupport.StandIn;

/** Issue 4: MainActivity's start against the content stand-in, and the start without a server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class MainActivityStartTest {
    @Before
    public void trapExit() {
        ExitTrap.install();
    }

    @After
    public void untrapExit() {
        ExitTrap.uninstall();
    }

    @Test
    public void startReachesHomeWithTheServersTabsAndTiles() throws Exception {
        StandIn server = new StandIn();
        server.start();
        try {
            MainActivity home = Home.open(30000).get();
            assertTrue("home screen released", Home.released(home));
            assertEquals(View.GONE, home.findViewById(R.id.img_welcome).getVisibility());
            assertEquals(View.VISIBLE, home.findViewById(R.id.img_logo).getVisibility());
            assertEquals(View.VISIBLE, home.findViewById(R.id.frame2_navigation).getVisibility());
            // the stand-in's five tabs with their pages (gids): ui_main 1,2; ui_mv 3; ui_ych 4; ui_zt 5,6; ui_ktv 7
            int[] tabs = {R.id.img_index, R.id.img_mv, R.id.img_ych, R.id.img_zt, R.id.img_ktv};
            String[] gids = {"1", "3", "4", "5", "7"};
            for (int i = 0; i < tabs.length; i++) {
                assertTrue(home.findViewById(tabs[i]).isShown());
                // artistCache maps a page gid to the view id of its tab. The first gid of each tab
                // is checked, for example gid "5" against R.id.img_zt.
                assertEquals(tabs[i], AppConfig.artistCache.get(gids[i]).intValue());
            }
            // seven tile pages, each with its 3x2 tiles placed at the stand-in's x0/y0
            ViewPager pager = (ViewPager) home.findViewById(R.id.vp_index);
            assertEquals(7, pager.getAdapter().getCount());
            // extraParams holds each page's view keyed by gid, and the first child of page "1" is
            // its tile container.
            ViewGroup tiles = (ViewGroup) ((ViewGroup) AppConfig.extraParams.get("1")).getChildAt(0);
            assertEquals(6, tiles.getChildCount());
            assertTrue(tiles.getChildAt(0) instanceof IndexContentView);
            assertTrue(tiles.getChildAt(0).isShown());
            // Left 100 and top 80 are where the server's x0/y0 place tile 0 at this 1280x720 mdpi
            // qualifier.
            assertEquals(100, tiles.getChildAt(0).getLeft());
            assertEquals(80, tiles.getChildAt(0).getTop());
        } finally {
            server.stop();
        }
    }

    @Test
    public void withoutAServerTheStartShowsTheNetErrorDialog() throws Exception {
        StandIn noServer = StandIn.absent();
        noServer.start();
        try {
            // With StandIn.absent no server answers, and the dialog carries the first message.
            assertEquals("无法连接服务器", netError(Home.start().get()));
            ConnectivityManager cm = (ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // Once there is no active network, the dialog text changes to the second message.
            shadowOf(cm).setActiveNetworkInfo(null);
            assertEquals("请检查网络", netError(Home.start().get()));
        } finally {
            noServer.stop();
        }
    }

    private static String netError(MainActivity activity) {
        // Polls for up to 20000 ms until the dialog exists and is showing, then requires that the
        // home screen was not released.
        assertTrue("net error shown", Home.settle(() -> AppConfig.netErrorDialog != null && AppConfig.netErrorDialog.showing, 20000));
        assertTrue(!Home.released(activity));
        return ((TextView) AppConfig.netErrorDialog.getView().findViewById(R.id.tv_info)).getText().toString();
    }
}
