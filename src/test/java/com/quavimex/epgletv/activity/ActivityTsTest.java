/*
 * Drives the TS category screen under Robolectric against the StandIn rule's server, with
 * CategoryScreen opening it at flags 0, waiting for rows to arrive and checking the started player
 * intent. Each test clicks rows or presses remote keys, then checks the screen's mode field, which
 * view holds focus, the song id given to the player or the result code set by BACK. The After
 * method clears the static AppConfig.serverUrl and AppConfig.callback, so that no later test
 * inherits them.
 */
package com.quavimex.epgletv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;

import com.fenvonix.config.AppConfig;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import testsupport.Remote;
import testsupport.StandIn;

/** The TS screen against the stand-in: music live, a channel's songs, a category tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class ActivityTsTest {
    /**
     * An instance rule, so JUnit wraps each test in its own run of the server; CategoryScreen.open
     * points AppConfig.serverUrl at StandIn.URL.
     */
    @Rule
    public StandIn server = new StandIn();

    @After
    public void reset() {
        AppConfig.serverUrl = null;
        AppConfig.callback = null;
    }

    @Test
    public void musicLiveChannelOpensItsSongsAndOnePlays() throws Exception {
        ActivityTs ts = CategoryScreen.open(ActivityTs.class, 0);
        assertTrue(ts.musicLiveButton.isFocused());
        CategoryScreen.awaitRow(ts, R.id.linear_activity_ts, "热门金曲").performClick();

        // showPage: the ouxi tab with that list (13).
        assertEquals(6, ts.mode);
        assertTrue(ts.ouxiButton.isFocused());
        CategoryScreen.awaitRow(ts, R.id.linear_activity_ts, "月光小路").performClick();
        CategoryScreen.assertPlays(ts, "101");
    }

    @Test
    public void aCategoryTabListsItsSongsAndBackReturnsSix() throws Exception {
        ActivityTs ts = CategoryScreen.open(ActivityTs.class, 0);
        Remote.press(ts, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(1, ts.mode);
        CategoryScreen.awaitRow(ts, R.id.linear_activity_ts, "远方的信").performClick();
        CategoryScreen.assertPlays(ts, "114");

        Remote.press(ts, KeyEvent.KEYCODE_BACK);
        // BACK finishes this screen with result code 6, read through the Robolectric shadow.
        assertEquals(6, shadowOf(ts).getResultCode());
    }

    @Test
    public void afterAPauseWithoutAStopTheNextTabStillShowsItsList() throws Exception {
        ActivityTs ts = CategoryScreen.open(ActivityTs.class, 0);
        // Pausing and resuming without onStop, as a dialog over part of the screen would, must not
        // keep the next tab from filling its row list.
        CategoryScreen.pauseWithoutStop(ts);
        Remote.press(ts, KeyEvent.KEYCODE_DPAD_RIGHT);
        CategoryScreen.awaitRow(ts, R.id.linear_activity_ts, "远方的信");
    }
}
