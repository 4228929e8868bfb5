package com.quavimex.epgletv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

/** The MV screen against the stand-in: tabs opened by focus, a release list's songs, a song played. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class ActivityMvTest {
    @Rule
    public StandIn server = new StandIn();

    @After
    public void reset() {
        AppConfig.serverUrl = null;
        AppConfig.callback = null;
    }

    @Test
    public void focusOpensTabsAndAReleaseListsSongPlays() throws Exception {
        // Focus on the home tab shows its page (in focus mode too).
        ActivityMv mv = CategoryScreen.open(ActivityMv.class, 0);
        assertTrue(mv.homeButton.isFocused());
        CategoryScreen.awaitRow(mv, R.id.linear_activity_mv, "雨后彩虹");

        Remote.press(mv, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(1, mv.mode);
        CategoryScreen.awaitRow(mv, R.id.linear_activity_mv, "新歌速递").performClick();

        // showNewMusic: the list (16) of that release list.
        assertTrue(mv.newMusicButton.isFocused());
        CategoryScreen.awaitRow(mv, R.id.linear_activity_mv, "远方的信").performClick();
        CategoryScreen.assertPlays(mv, "114");
    }
}
