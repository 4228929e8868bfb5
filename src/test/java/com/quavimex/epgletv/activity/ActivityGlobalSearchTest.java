package com.quavimex.epgletv.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import rainbow.bean.InfoBase;
import rainbow.config.AppConfig;
import testsupport.ExitTrap;
import testsupport.Home;
import testsupport.Loops;
import testsupport.Remote;
import testsupport.StandIn;

import static android.view.KeyEvent.*;

/** Issue 6, job 1: the global search screen (keyboard, tabs, song and singer results). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class ActivityGlobalSearchTest {
    @ClassRule
    public static StandIn server = new StandIn();

    @Before
    public void setUp() {
        // Installed before each test and removed after Loops.stopAll in tearDown, so each test
        // starts with a fresh trap.
        ExitTrap.install();
    }

    @After
    public void tearDown() throws Exception {
        Loops.stopAll();
        ExitTrap.uninstall();
    }

    /** From the song tab (where the screen starts), UP reaches the keyboard's last row at V (id 30). */
    static final int[] TO_Y = {KEYCODE_DPAD_UP, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_RIGHT};
    /**
     * The test that uses this asserts that it ends on Q, id 22.
     */
    static final int[] TO_Q = {KEYCODE_DPAD_UP, KEYCODE_DPAD_UP, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_RIGHT};

    static ActivityGlobalSearch openDirectly() {
        // Home.open is still called first; the search activity is then built with no intent, set
        // up and given window focus so that key presses reach it.
        Home.open(30000);
        return Robolectric.buildActivity(ActivityGlobalSearch.class).setup().windowFocusChanged(true).get();
    }

    /** Runs the keyboard's one-second delay, then waits for the reply. */
    static boolean searched(java.util.function.BooleanSupplier shown) {
        // Moves the main looper ahead by exactly the keyboard's 1000 ms delay so the search is
        // posted, then returns what Home.settle gives for the condition with 10000.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        return Home.settle(shown, 10000);
    }

    /**
     * Counts the slots list_item1 to list_item8 that exist and are VISIBLE; a slot missing from
     * the list adds nothing.
     */
    static int visibleRows(ViewGroup list) {
        int n = 0;
        for (int id : new int[] {R.id.list_item1, R.id.list_item2, R.id.list_item3, R.id.list_item4,
                R.id.list_item5, R.id.list_item6, R.id.list_item7, R.id.list_item8}) {
            View row = list.findViewById(id);
            n += row != null && row.getVisibility() == View.VISIBLE ? 1 : 0;
        }
        return n;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The list's centred prompt text, if shown. */
    static String prompt(ViewGroup list) {
        // Only direct children are checked: the first visible TextView's text is returned, and
        // null means none is visible.
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i);
            if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
                return ((TextView) v).getText().toString();
            }
        }
        return null;
    }

    @Test
    public void initialsTypedOnTheKeyboardSearchSongsASecondLaterAndOkPlaysTheFocusedSong() {
        MainActivity home = Home.open(30000).windowFocusChanged(true).get();
        // Presses DOWN at most six times and stops as soon as the search icon has focus.
        for (int i = 0; i < 6 && !home.findViewById(R.id.img_search).hasFocus(); i++) {
            Remote.press(home, KEYCODE_DPAD_DOWN);
        }
        Remote.press(home, KEYCODE_DPAD_CENTER);
        // The OK press only starts the activity, so the screen is built here from that same
        // intent.
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(ActivityGlobalSearch.class.getName(), started.getComponent().getClassName());
        ActivityGlobalSearch s = Robolectric.buildActivity(ActivityGlobalSearch.class, started).setup()
                .windowFocusChanged(true).get();
        // the song tab takes the first focus, so the keyboard searches songs (type "0")
        assertTrue(s.findViewById(R.id.rela1).hasFocus());
        assertEquals("0", s.searchNavigation.getType());

        Remote.press(s, TO_Y);
        Remote.press(s, KEYCODE_DPAD_CENTER);
        assertEquals("Y", s.searchKeyboard.getCurrentSearchStr());
        // 900 ms is just under the one-second delay, so no song search (107) may be pending yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertFalse("no search before a second has passed", s.pendingMessages.containsValue(107));
        assertTrue(searched(() -> visibleRows(s.musicSearchList) > 0));
        assertTrue(s.pendingMessages.containsValue(107));
        // 8 songs match "Y": page 1 of 7 rows, the right arrow shows
        assertEquals(7, visibleRows(s.musicSearchList));
        assertEquals(View.VISIBLE, s.musicSearchList.findViewById(R.id.img_list_right).getVisibility());

        Remote.press(s, KEYCODE_DPAD_DOWN);
        View row = Remote.focused(s);
        // The grandparent check shows DOWN moved focus out of the keyboard and into a result row.
        assertTrue(row.getParent().getParent() == s.musicSearchList);
        Remote.press(s, KEYCODE_DPAD_CENTER);
        Intent player = shadowOf(s).getNextStartedActivity();
        assertEquals(ActivityPlayer.class.getName(), player.getComponent().getClassName());
        // The player gets type 1 and isMusic true, and AppConfig.currentInfo's cname must match
        // the focused row's name.
        assertEquals(1, player.getIntExtra("type", 0));
        assertTrue(player.getBooleanExtra("isMusic", false));
        assertEquals(text(row, R.id.tv_name), AppConfig.currentInfo.get("cname"));
    }

    @Test
    public void rightOnTheFirstPageShowsTheSecondAndStopsAtTheLast() {
        ActivityGlobalSearch s = openDirectly();
        Remote.press(s, TO_Y);
        Remote.press(s, KEYCODE_DPAD_CENTER);
        assertTrue(searched(() -> visibleRows(s.musicSearchList) > 0));
        Remote.press(s, KEYCODE_DPAD_DOWN);

        // With 8 matches and 7 rows per page, page two holds a single row, numbered 08, and focus
        // moves onto it.
        Remote.press(s, KEYCODE_DPAD_RIGHT);
        assertEquals(1, visibleRows(s.musicSearchList));
        View row = s.musicSearchList.findViewById(R.id.list_item1);
        assertEquals("08", text(row, R.id.tv_num));
        assertTrue(row.hasFocus());
        assertEquals(View.VISIBLE, s.musicSearchList.findViewById(R.id.img_list_left).getVisibility());

        // RIGHT on the last page only shows a toast; the first row still reading 08 shows the page
        // did not change.
        Remote.press(s, KEYCODE_DPAD_RIGHT);
        assertEquals("当前已是最后一页", ShadowToast.getTextOfLatestToast());
        assertEquals("08", text(s.musicSearchList.findViewById(R.id.list_item1), R.id.tv_num));
        Remote.press(s, KEYCODE_DPAD_LEFT);
        assertEquals(7, visibleRows(s.musicSearchList));
    }

    @Test
    public void retypingASearchedKeywordRereadsTheCachedResultWithoutANewRequest() {
        ActivityGlobalSearch s = openDirectly();
        Remote.press(s, TO_Y);
        Remote.press(s, KEYCODE_DPAD_CENTER);
        assertTrue(searched(() -> visibleRows(s.musicSearchList) > 0));
        // 回删 (id 35) empties the field: the prompt shows
        Remote.press(s, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_CENTER);
        assertEquals(s.getString(R.string.search_promt), prompt(s.musicSearchList));
        // Two LEFTs go back to Y and OK types it again, so the field holds the same keyword as
        // before.
        Remote.press(s, KEYCODE_DPAD_LEFT, KEYCODE_DPAD_LEFT, KEYCODE_DPAD_CENTER);
        assertTrue(searched(() -> visibleRows(s.musicSearchList) == 7));
        // After two searches for Y there is still only one pending and one cached message, so the
        // second result came from the cache.
        assertEquals(1, s.pendingMessages.size());
        assertEquals(1, AppConfig.cachedMessages.size());
    }

    @Test
    public void aKeywordThatMatchesNothingShowsSearchNull() {
        ActivityGlobalSearch s = openDirectly();
        Remote.press(s, TO_Q);
        assertEquals(22, Remote.focused(s).getId()); // Q
        Remote.press(s, KEYCODE_DPAD_CENTER, KEYCODE_DPAD_CENTER, KEYCODE_DPAD_CENTER, KEYCODE_DPAD_CENTER);
        assertEquals("QQQQ", s.searchKeyboard.getCurrentSearchStr());
        String none = s.getString(R.string.search_null);
        assertTrue(searched(() -> none.equals(prompt(s.musicSearchList))));
        assertEquals(0, visibleRows(s.musicSearchList));
    }

    @Test
    public void theSingerTabSearchesSingersAndOkOpensTheSingersSongList() {
        ActivityGlobalSearch s = openDirectly();
        // RIGHT from the song tab selects the singer tab, which switches the search type to "4".
        Remote.press(s, KEYCODE_DPAD_RIGHT);
        assertEquals("4", s.searchNavigation.getType());
        assertEquals(View.VISIBLE, s.singerList.getVisibility());
        // from the tab UP reaches V (id 30), two more H (id 10), then L is id 14
        Remote.press(s, KEYCODE_DPAD_UP, KEYCODE_DPAD_UP, KEYCODE_DPAD_UP, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_RIGHT,
                KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_RIGHT);
        assertEquals(14, Remote.focused(s).getId()); // L
        Remote.press(s, KEYCODE_DPAD_CENTER);
        assertTrue(searched(() -> visibleRows(s.singerList) > 0));
        assertTrue(s.pendingMessages.containsValue(106));
        // The song list is hidden while the singer tab is active.
        assertEquals(View.GONE, s.musicSearchList.getVisibility());

        // Three DOWNs from L reach a singer poster, and its grandparent must be singerList.
        Remote.press(s, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN);
        View poster = Remote.focused(s);
        assertTrue(poster.getParent().getParent() == s.singerList);
        Remote.press(s, KEYCODE_DPAD_CENTER);
        Intent list = shadowOf(s).getNextStartedActivity();
        assertEquals(ActivityMusicList.class.getName(), list.getComponent().getClassName());
        Bundle extras = list.getBundleExtra("Bundle");
        // Opening a singer passes type 2 in the Bundle extra and the singer's InfoBase under its
        // class name.
        assertEquals(2, extras.getInt("type"));
        InfoBase singer = (InfoBase) extras.getSerializable(InfoBase.class.getName());
        assertEquals("m_singer", singer.mName);

        ActivityMusicList songs = ActivityMusicListTest.loaded(Robolectric.buildActivity(ActivityMusicList.class, list)
                .setup().get());
        assertEquals(singer.get("cname"), songs.titleView.getText().toString());
        // Both the song list title and the id of the first req_getsingersong request must come
        // from the chosen singer.
        assertEquals(singer.get("id"), AppConfig.bannerLoader.getFirst("req_getsingersong").get("id"));
    }

    /** On a denser screen the keys and the field keep their pixel text sizes; a key tells its focus listener. */
    @Test
    @Config(qualifiers = "w1280dp-h720dp-land-hdpi")
    public void keyAndFieldTextKeepTheirPixelSizesAndAKeyTellsItsFocusListener() {
        ActivityGlobalSearch s = openDirectly();
        final java.util.List<Boolean> seen = new java.util.ArrayList<Boolean>();
        // Key 30 is V, the first key TO_Y focuses; its listener should see focus gained and then
        // lost as focus moves on to Y.
        s.searchKeyboard.findViewById(30).setOnFocusChangeListener((v, has) -> seen.add(has));
        Remote.press(s, TO_Y);
        // At hdpi the focused key Y must read 26 px and the unfocused V 20 px, the pixel sizes
        // this test expects on any density.
        assertEquals(26f, ((TextView) ((ViewGroup) Remote.focused(s)).getChildAt(0)).getTextSize(), 0f);
        assertEquals(20f, ((TextView) ((ViewGroup) s.searchKeyboard.findViewById(30)).getChildAt(0)).getTextSize(), 0f);
        // Every EditText child of the keyboard must be 18 px; if there is none, the loop asserts
        // nothing.
        for (int i = 0; i < s.searchKeyboard.getChildCount(); i++) {
            if (s.searchKeyboard.getChildAt(i) instanceof android.widget.EditText) {
                assertEquals(18f, ((TextView) s.searchKeyboard.getChildAt(i)).getTextSize(), 0f);
            }
        }
        assertEquals(java.util.Arrays.asList(true, false), seen);
    }
}
