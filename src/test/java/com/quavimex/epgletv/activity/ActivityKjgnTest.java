/*
 * Drives ActivityKjgn with key presses and clicks against the server the StandIn rule starts for
 * each test, and follows the mode field as the screen changes views. The first test goes from a
 * recommendation row to a song list's songs (mode -5) and on to the rank tab (mode 3). The second
 * types initials on the search tab (mode 4) and checks the matching result, then a result with no
 * match. The third checks that a pause with no stop still lets the rank tab load. reset clears the
 * static AppConfig server address and callback after each test.
 */
package com.quavimex.epgletv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.fenvonix.config.AppConfig;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import testsupport.Remote;
import testsupport.StandIn;

/** The Kjgn screen against the stand-in: recommendations, a list's songs, the rank tab, the search tab. */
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

    @Test
    public void searchTabListsTheSongsOfTheTypedInitialsOrNone() throws Exception {
        ActivityKjgn kjgn = CategoryScreen.open(ActivityKjgn.class, 1);
        // Three RIGHT presses from the recommendations icon, which holds focus after open, reach
        // the search tab.
        Remote.press(kjgn, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(4, kjgn.mode);
        View first = CategoryScreen.awaitRow(kjgn, R.id.linear_activity_kjgn, "月光小路");
        // The rows' parent is kept so the number of rows can be watched once initials are typed.
        ViewGroup rows = (ViewGroup) first.getParent();
        // DOWN moves focus from the tab to the first result row; the letters typed next are
        // pressed while that row has focus.
        Remote.press(kjgn, KeyEvent.KEYCODE_DPAD_DOWN);
        assertSame(first, Remote.focused(kjgn));

        // Initials typed on a result: YG is one song, on the same tab, the focus on it; OK plays it.
        Remote.press(kjgn, KeyEvent.KEYCODE_Y, KeyEvent.KEYCODE_G);
        // Waits for the list to shrink from the full list to the single song matching the initials
        // Y and G.
        ActivityWelcomeTest.await(() -> rows.getChildCount() == 1);
        assertEquals(4, kjgn.mode);
        assertSame(CategoryScreen.awaitRow(kjgn, R.id.linear_activity_kjgn, "月光小路"), Remote.focused(kjgn));
        Remote.press(kjgn, KeyEvent.KEYCODE_DPAD_CENTER);
        CategoryScreen.assertPlays(kjgn, "101");

        // Initials that match nothing: the "none" row, still on the search tab.
        Remote.press(kjgn, KeyEvent.KEYCODE_Q);
        // After Q the typed initials match nothing, so the list shows the play_search_none string
        // as a row, and that row takes the focus.
        assertSame(CategoryScreen.awaitRow(kjgn, R.id.linear_activity_kjgn, kjgn.getString(R.string.play_search_none)),
                Remote.focused(kjgn));
        assertEquals(4, kjgn.mode);
    }

    @Test
    public void afterAPauseWithoutAStopTheRankTabStillLists() throws Exception {
        ActivityKjgn kjgn = CategoryScreen.open(ActivityKjgn.class, 1);
        CategoryScreen.pauseWithoutStop(kjgn);
        // Two RIGHT presses reach rank, as in the first test; its row shows that the list loaded
        // after the pause.
        Remote.press(kjgn, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT);
        CategoryScreen.awaitRow(kjgn, R.id.linear_activity_kjgn, "晴天的风");
    }
}
