/*
 * Checks ActivityKtv against the server the StandIn rule starts for each test, using key presses
 * for navigation and the mode field for the current view. The tests cover the by-star tab leading
 * to a singer's songs, and BACK with result code 4. They also cover the search button taking a
 * digit key and the help button starting ActivityHelp. The last test checks that a tab still loads
 * after a pause with no stop. reset clears the static AppConfig fields after each test.
 */
package com.quavimex.epgletv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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

/** The KTV screen against the stand-in; with it the frame every category screen shares (help, search). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class ActivityKtvTest {
    @Rule
    public StandIn server = new StandIn();

    @After
    public void reset() {
        AppConfig.serverUrl = null;
        AppConfig.callback = null;
    }

    @Test
    public void starTabListsSingersAndASingersSongPlays() throws Exception {
        ActivityKtv ktv = CategoryScreen.open(ActivityKtv.class, 0);
        // The hot tab starts focused and its list shows 月光小路, so the RIGHT below starts from it.
        assertTrue(ktv.hotButton.isFocused());
        CategoryScreen.awaitRow(ktv, R.id.linear_activity_ktv, "月光小路");

        // RIGHT focuses "by star", which opens it: the singers.
        Remote.press(ktv, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(1, ktv.mode);
        CategoryScreen.awaitRow(ktv, R.id.linear_activity_ktv, "林小雨");
        // DOWN moves to the first singer row and CENTER opens that singer; the screen then
        // switches to the all-songs tab to list that singer's songs.
        Remote.press(ktv, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER);

        // The singer's songs in the all-songs tab; OK plays one.
        assertEquals(5, ktv.mode);
        CategoryScreen.awaitRow(ktv, R.id.linear_activity_ktv, "海边日记").performClick();
        CategoryScreen.assertPlays(ktv, "103");

        Remote.press(ktv, KeyEvent.KEYCODE_BACK);
        assertTrue(ktv.isFinishing());
        // Result code 4 is the same value the home page test sees as its request code for this
        // screen.
        assertEquals(4, shadowOf(ktv).getResultCode());
    }

    @Test
    public void searchTakesDigitsAndHelpOpensTheHelpScreen() throws Exception {
        ActivityKtv ktv = CategoryScreen.open(ActivityKtv.class, 4);
        ktv.searchButton.requestFocus();
        Remote.press(ktv, KeyEvent.KEYCODE_DPAD_CENTER);
        // -6 is the search view of the frame that the category screens share, a negative mode like
        // the -5 song list view on Kjgn.
        assertEquals(-6, ktv.mode);

        Remote.press(ktv, KeyEvent.KEYCODE_8);
        // The digit 8 alone is enough to list the row 星期8, song 119.
        CategoryScreen.awaitRow(ktv, R.id.linear_activity_ktv, "星期8").performClick();
        CategoryScreen.assertPlays(ktv, "119");

        // RIGHT from the search view reaches the help button, and CENTER starts ActivityHelp.
        Remote.press(ktv, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER);
        Intent help = shadowOf(ktv).getNextStartedActivity();
        assertEquals("com.quavimex.epgletv.activity.ActivityHelp", help.getComponent().getClassName());
    }

    @Test
    public void afterAPauseWithoutAStopTheNextTabStillShowsItsList() throws Exception {
        ActivityKtv ktv = CategoryScreen.open(ActivityKtv.class, 0);
        CategoryScreen.pauseWithoutStop(ktv);
        Remote.press(ktv, KeyEvent.KEYCODE_DPAD_RIGHT);
        CategoryScreen.awaitRow(ktv, R.id.linear_activity_ktv, "林小雨");
    }
}
