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

/** The Kjgn screen against the stand-in: recommendations, a list's songs, the rank tab, the listener. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class ActivityKjgnTest {
    @Rule
    public StandIn server = new StandIn();

    @After
    public void reset() {
        AppConfig.serverUrl = null;
        AppConfig.callback = null;
    }

    @Test
    public void recommendationsOpenAListsSongsAndTheRankTabLists() throws Exception {
        ActivityKjgn kjgn = CategoryScreen.open(ActivityKjgn.class, 1);
        assertTrue(kjgn.recommendIcon.isFocused());
        CategoryScreen.awaitRow(kjgn, R.id.linear_activity_kjgn, "月光小路").performClick();
        CategoryScreen.assertPlays(kjgn, "101");

        // A song list: its songs on the frame's page (-5).
        CategoryScreen.awaitRow(kjgn, R.id.linear_activity_kjgn, "KTV必唱").performClick();
        assertEquals(-5, kjgn.mode);
        CategoryScreen.awaitRow(kjgn, R.id.linear_activity_kjgn, "回家的路").performClick();
        CategoryScreen.assertPlays(kjgn, "107");

        // Rank (tab 3, list 18), reached with the D-pad.
        kjgn.recommendIcon.requestFocus();
        Remote.press(kjgn, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(3, kjgn.mode);
        CategoryScreen.awaitRow(kjgn, R.id.linear_activity_kjgn, "晴天的风").performClick();
        CategoryScreen.assertPlays(kjgn, "102");
    }
}
