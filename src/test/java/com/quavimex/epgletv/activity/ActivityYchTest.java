/*
 * Drives the Ych category screen under Robolectric against the StandIn rule's server, using the
 * CategoryScreen helpers to open it at flags 0, wait for a row, click it and check the player
 * intent for the expected song id. The tests cover a home list that switches the screen to mode 3
 * with the all-shows view focused, the tab reached with D-pad RIGHT (mode 1) together with BACK's
 * result code 2, and a pause without a stop before changing tabs. The After method clears the
 * static AppConfig.serverUrl and callback.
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

/** The Ych screen against the stand-in: home, a list's shows in the all-shows tab, newest releases. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class ActivityYchTest {
    @Rule
    public StandIn server = new StandIn();

    @After
    public void reset() {
        AppConfig.serverUrl = null;
        AppConfig.callback = null;
    }

    @Test
    public void aHomeListOpensInAllShowsAndAShowPlays() throws Exception {
        ActivityYch ych = CategoryScreen.open(ActivityYch.class, 0);
        // open gives the first tab the focus once the window is attached, so the home view starts
        // focused.
        assertTrue(ych.homepageView.isFocused());
        CategoryScreen.awaitRow(ych, R.id.linear_activity_ych, "新歌速递").performClick();

        // showData: the all-shows tab (3) with that list's shows.
        assertEquals(3, ych.mode);
        assertTrue(ych.allShowView.isFocused());
        CategoryScreen.awaitRow(ych, R.id.linear_activity_ych, "城市灯火").performClick();
        CategoryScreen.assertPlays(ych, "115");
    }

    @Test
    public void newestReleasesListAndBackReturnsTwo() throws Exception {
        ActivityYch ych = CategoryScreen.open(ActivityYch.class, 0);
        Remote.press(ych, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(1, ych.mode);
        CategoryScreen.awaitRow(ych, R.id.linear_activity_ych, "远方的信").performClick();
        CategoryScreen.assertPlays(ych, "114");

        Remote.press(ych, KeyEvent.KEYCODE_BACK);
        assertEquals(2, shadowOf(ych).getResultCode());
    }

    @Test
    public void afterAPauseWithoutAStopTheNextTabStillShowsItsList() throws Exception {
        ActivityYch ych = CategoryScreen.open(ActivityYch.class, 0);
        // The pause and resume come without onStop; RIGHT must still lead to a tab whose rows
        // arrive.
        CategoryScreen.pauseWithoutStop(ych);
        Remote.press(ych, KeyEvent.KEYCODE_DPAD_RIGHT);
        CategoryScreen.awaitRow(ych, R.id.linear_activity_ych, "远方的信");
    }
}
