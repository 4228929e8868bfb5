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

/** The GQ screen against the stand-in: single songs, a song list's songs, the all-songs tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class ActivityGqTest {
    @Rule
    public StandIn server = new StandIn();

    @After
    public void reset() {
        AppConfig.serverUrl = null;
        AppConfig.callback = null;
    }

    @Test
    public void aSongListOfTheSingleTabOpensItsSongsAndOnePlays() throws Exception {
        ActivityGq gq = CategoryScreen.open(ActivityGq.class, 0);
        assertTrue(gq.singleView.isFocused());
        CategoryScreen.awaitRow(gq, R.id.linear_activity_gq, "热门金曲");
        Remote.press(gq, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER);

        // startPlayback: the list (17) of that song list.
        assertEquals(1, gq.mode);
        CategoryScreen.awaitRow(gq, R.id.linear_activity_gq, "月光小路").performClick();
        CategoryScreen.assertPlays(gq, "101");
    }

    @Test
    public void allSongsTabShowsTheKtvListAndBackReturnsFive() throws Exception {
        ActivityGq gq = CategoryScreen.open(ActivityGq.class, 0);
        Remote.press(gq, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(1, gq.mode);
        CategoryScreen.awaitRow(gq, R.id.linear_activity_gq, "海边日记").performClick();
        CategoryScreen.assertPlays(gq, "103");
        Remote.press(gq, KeyEvent.KEYCODE_BACK);
        assertEquals(5, shadowOf(gq).getResultCode());
    }
}
