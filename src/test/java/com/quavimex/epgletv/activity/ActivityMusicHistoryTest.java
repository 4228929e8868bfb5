/*
 * Checks ActivityMusicHistory, the play history list over MusicDao, against a server that StandIn
 * starts once for the whole class. Before each test, setUp writes four songs through MusicDao with
 * code 101: three in categories 1 and 2, and one in category 3. The tests then read the screen's
 * four fixed row views, its prompt text and MusicDao's own query. They check the listing order,
 * deletion with the focus moves it causes, and clearing. ExitTrap is installed around each test,
 * and Loops.stopAll runs after it.
 */
package com.quavimex.epgletv.activity;

import static android.view.KeyEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import rainbow.bean.BeanMusic;
import rainbow.bean.InfoBase;
import rainbow.config.AppConfig;
import rainbow.db.MusicDao;
import testsupport.ExitTrap;
import testsupport.Home;
import testsupport.Loops;
import testsupport.Remote;
import testsupport.StandIn;

/** Issue 6, job 3: the play history screen over music.db. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class ActivityMusicHistoryTest {
    @ClassRule
    public static StandIn server = new StandIn();

    @Before
    public void setUp() {
        // Installed before the rows are written and removed only after Loops.stopAll, so it spans
        // everything each test runs.
        ExitTrap.install();
        // what the player writes when songs play: category 1 (MV, music) and 2 (KTV), oldest first; 3 is the KTV queue
        played("101", "月光小路", "1", 1);
        played("103", "海边日记", "3", 2);
        played("104", "小小的梦", "2", 1);
        played("105", "城堡里的", "3", 3);
    }

    @After
    public void tearDown() throws Exception {
        Loops.stopAll();
        ExitTrap.uninstall();
    }

    static void played(String id, String name, String ctype, int category) {
        // Only id, cname and ctype are set on the m_song record; getBeanMusic turns it and the
        // category into the stored row, and code 101 writes it.
        InfoBase song = new InfoBase("m_song");
        song.set("id", id);
        song.set("cname", name);
        song.set("ctype", ctype);
        MusicDao.execute(RuntimeEnvironment.getApplication(), BeanMusic.getBeanMusic(song, category), 101);
    }

    static int history() {
        // Code 1 returns the history as an ArrayList; its size counts stored rows, separately from
        // what the screen shows.
        return ((ArrayList) MusicDao.execute(RuntimeEnvironment.getApplication(), 1, 100)).size();
    }

    static View row(ActivityMusicHistory h, int id) {
        // Returns null for a row view that is not in the list, which rows() treats as absent.
        return h.historyList.findViewById(id);
    }

    static String name(View row) {
        return ((TextView) row.findViewById(R.id.tv_name)).getText().toString();
    }

    static int rows(ActivityMusicHistory h) {
        int n = 0;
        // The screen has four row views; a row counts only if it exists and isShown, so a present
        // but hidden row is not counted.
        for (int id : new int[] {R.id.list_item1, R.id.list_item2, R.id.list_item3, R.id.list_item4}) {
            n += row(h, id) != null && row(h, id).isShown() ? 1 : 0;
        }
        return n;
    }

    /** The list's centred prompt text, if shown. */
    static String prompt(ViewGroup list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // The first visible TextView child of the list is taken as the prompt.
            if (list.getChildAt(i) instanceof TextView && list.getChildAt(i).getVisibility() == View.VISIBLE) {
                return ((TextView) list.getChildAt(i)).getText().toString();
            }
        }
        return null;
    }

    static ActivityMusicHistory open() {
        // Runs the app's start path first, with a limit of 30000, then builds the history screen
        // directly instead of going through the home page's icon.
        Home.open(30000);
        ActivityMusicHistory h = Robolectric.buildActivity(ActivityMusicHistory.class).setup().windowFocusChanged(true).get();
        // The list is filled after setup returns, so this waits until at least one row shows.
        assertTrue(Home.settle(() -> rows(h) > 0, 10000));
        return h;
    }

    @Test
    public void theHistoryIconListsPlayedSongsNewestFirstAndPlayOpensThePlayer() {
        MainActivity home = Home.open(30000).windowFocusChanged(true).get();
        // At most six DOWN presses, stopping once the search icon has focus, so the test does not
        // depend on where the home page's focus starts.
        for (int i = 0; i < 6 && !home.findViewById(R.id.img_search).hasFocus(); i++) {
            Remote.press(home, KEYCODE_DPAD_DOWN);
        }
        // The history icon is reached with RIGHT from the search icon.
        Remote.press(home, KEYCODE_DPAD_RIGHT);
        assertTrue(home.findViewById(R.id.img_history).hasFocus());
        Remote.press(home, KEYCODE_DPAD_CENTER);
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(ActivityMusicHistory.class.getName(), started.getComponent().getClassName());
        // Built from the intent the home page started, so any extras the home page adds reach the
        // screen.
        ActivityMusicHistory h = Robolectric.buildActivity(ActivityMusicHistory.class, started).setup()
                .windowFocusChanged(true).get();
        assertTrue(Home.settle(() -> rows(h) > 0, 10000));

        // categories 1 and 2, not the KTV queue
        assertEquals(3, rows(h));
        // The order is the reverse of the writes in setUp and 105 (category 3) is left out: 104,
        // then 103, then 101.
        assertEquals("小小的梦", name(row(h, R.id.list_item1)));
        assertEquals("海边日记", name(row(h, R.id.list_item2)));
        assertEquals("月光小路", name(row(h, R.id.list_item3)));
        // On a TV the first row's play icon takes focus as the rows are added; here (API 35 defaults) a
        // view not yet attached counts as in touch mode and cannot, so focus stays on clear: go to row 1.
        Remote.press(h, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_UP, KEYCODE_DPAD_UP);
        // Row 1's play icon has focus, so CENTER plays 104, the newest song.
        assertTrue(row(h, R.id.list_item1).findViewById(R.id.img_play).hasFocus());

        Remote.press(h, KEYCODE_DPAD_CENTER);
        Intent player = shadowOf(h).getNextStartedActivity();
        assertEquals(ActivityPlayer.class.getName(), player.getComponent().getClassName());
        // Type 1 goes with 104's category 1, and AppConfig.currentInfo holds the song handed to
        // the player.
        assertEquals(1, player.getIntExtra("type", 0));
        assertEquals("104", AppConfig.currentInfo.get("id"));
    }

    @Test
    public void deleteRemovesTheRowAndFocusStaysOnADeleteButton() {
        ActivityMusicHistory h = open();
        // from clear to the last row's play icon, then its delete button
        Remote.press(h, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_RIGHT);
        assertTrue(row(h, R.id.list_item3).findViewById(R.id.img_delete).hasFocus());
        Remote.press(h, KEYCODE_DPAD_CENTER);
        // Deleting row 3 (101) leaves 104 and 103 both in the database and on screen, with 103 now
        // the last row.
        assertEquals(2, history());
        assertEquals(2, rows(h));
        assertEquals("海边日记", name(row(h, R.id.list_item2)));
        // the deleted row was the last: focus goes to the delete button of the new last row
        assertTrue(row(h, R.id.list_item2).findViewById(R.id.img_delete).hasFocus());

        // UP moves from row 2's delete button to row 1's; CENTER deletes 104, leaving 103 alone in
        // row 1 with its delete button focused.
        Remote.press(h, KEYCODE_DPAD_UP, KEYCODE_DPAD_CENTER);
        assertEquals(1, history());
        assertEquals(1, rows(h));
        assertEquals("海边日记", name(row(h, R.id.list_item1)));
        assertTrue(row(h, R.id.list_item1).findViewById(R.id.img_delete).hasFocus());
    }

    @Test
    public void clearEmptiesTheHistoryButKeepsTheKtvQueue() {
        ActivityMusicHistory h = open();
        // RIGHT then DOWN reaches the clear button from the starting focus.
        Remote.press(h, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_DOWN);
        assertTrue(h.clearButton.hasFocus());
        Remote.press(h, KEYCODE_DPAD_CENTER);
        assertEquals(0, history());
        // Code 3 reads the KTV queue, which keeps its one row (105) after clear empties the
        // history.
        assertEquals(1, ((ArrayList) MusicDao.execute(h, 3, 100)).size());
        assertEquals(0, rows(h));
        assertEquals("暂无歌曲", prompt(h.historyList));
    }
}
