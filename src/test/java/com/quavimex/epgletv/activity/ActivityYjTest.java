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

/** The YJ screen against the stand-in: its panel, a song list's songs, a song played, both exits. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class ActivityYjTest {
    @Rule
    public StandIn server = new StandIn();

    @After
    public void reset() {
        AppConfig.serverUrl = null;
        AppConfig.callback = null;
    }

    @Test
    public void thePanelsSongListOpensAndASongPlays() throws Exception {
        ActivityYj yj = CategoryScreen.open(ActivityYj.class, 0);
        assertTrue(yj.backView.isFocused());
        CategoryScreen.awaitRow(yj, R.id.linear_activity_yj, "星星的梦").performClick();
        CategoryScreen.assertPlays(yj, "104");

        // A song list: its songs (-5, list 14).
        CategoryScreen.awaitRow(yj, R.id.linear_activity_yj, "新歌速递").performClick();
        assertEquals(-5, yj.mode);
        CategoryScreen.awaitRow(yj, R.id.linear_activity_yj, "远方的信").performClick();
        CategoryScreen.assertPlays(yj, "114");

        // The back icon returns the YJ category, as BACK does.
        yj.backView.requestFocus();
        Remote.press(yj, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(yj.isFinishing());
        assertEquals(7, shadowOf(yj).getResultCode());
    }
}
