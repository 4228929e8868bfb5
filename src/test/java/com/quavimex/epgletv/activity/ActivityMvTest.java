/*
 * Drives ActivityMv under Robolectric on a 1280x720 landscape screen with remote key presses,
 * against the StandIn rule's server that supplies the screen's rows. Each test opens the screen
 * with CategoryScreen.open, moves focus with Remote.press and waits for a row by its text with
 * CategoryScreen.awaitRow. The mode field shows which tab the focus has opened. The @After step
 * clears the static AppConfig fields so that the next test starts with no server address and no
 * callback.
 */
package com.quavimex.epgletv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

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
    /**
     * The rule is an instance field, so the server is set up and torn down around each test rather
     * than once for the class.
     */
    @Rule
    public StandIn server = new StandIn();

    @After
    public void reset() {
        // AppConfig fields are static and outlive the activity, so nulling them keeps one test's
        // server address and callback from reaching the next test.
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
        // One DPAD_RIGHT from the home tab moves focus to the next tab, and focus alone switches
        // mode from 0 to 1 without a click.
        assertEquals(1, mv.mode);
        CategoryScreen.awaitRow(mv, R.id.linear_activity_mv, "新歌速递").performClick();

        // showNewMusic: the list (16) of that release list.
        assertTrue(mv.newMusicButton.isFocused());
        CategoryScreen.awaitRow(mv, R.id.linear_activity_mv, "远方的信").performClick();
        CategoryScreen.assertPlays(mv, "114");
    }

    @Test
    public void downThroughAllMusicReachesItsLastSongOnTheSameTab() throws Exception {
        ActivityMv mv = CategoryScreen.open(ActivityMv.class, 0);
        // Four DPAD_RIGHT presses from the home tab, which is mode 0, land on the fifth tab, which
        // is mode 4.
        Remote.press(mv, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT,
                KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(4, mv.mode);
        ViewGroup rows = (ViewGroup) CategoryScreen.awaitRow(mv, R.id.linear_activity_mv, "晴天的风").getParent();

        // 20 songs, 16 a page: the focus on the 16th row asks for the rest, which come in below it.
        for (int i = 0; i < 16; i++) {
            Remote.press(mv, KeyEvent.KEYCODE_DPAD_DOWN);
        }
        // Sixteen DOWN presses leave focus on the last row of the first page; waiting for 20
        // children shows that the second page of 4 was appended to the same ViewGroup.
        ActivityWelcomeTest.await(() -> rows.getChildCount() == 20);
        Remote.press(mv, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN,
                KeyEvent.KEYCODE_DPAD_DOWN);
        // Four more DOWN presses from index 15 reach index 19, the 20th and last song, and mode is
        // still 4, so focus did not move to another tab.
        assertSame(rows.getChildAt(19), Remote.focused(mv));
        assertTrue(((TextView) rows.getChildAt(19)).getText().toString().startsWith("晚安歌"));
        assertEquals(4, mv.mode);
    }

    @Test
    public void afterAPauseWithoutAStopTheNextTabStillShowsItsList() throws Exception {
        ActivityMv mv = CategoryScreen.open(ActivityMv.class, 0);
        // The activity is left paused but not stopped, as a dialog shown over it would leave it;
        // the tab opened afterwards must still fill its list.
        CategoryScreen.pauseWithoutStop(mv);
        Remote.press(mv, KeyEvent.KEYCODE_DPAD_RIGHT);
        CategoryScreen.awaitRow(mv, R.id.linear_activity_mv, "新歌速递");
    }
}
