/*
 * Checks ActivityMusicList, which shows a gedan's or a singer's songs eight rows to a page,
 * against a server that StandIn runs once for the whole class. open builds the Bundle intent the
 * screen reads and waits for rows to show. The tests check the title, description and paging, and
 * which songs and player type OK starts. They also check fetching the next server page behind the
 * load prompt, and recovery when that prompt times out. standInAnswers pauses and resumes the
 * server process so that a request goes unanswered.
 */
package com.quavimex.epgletv.activity;

import static android.view.KeyEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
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
import rainbow.dispatch.Navigator;
import testsupport.ExitTrap;
import testsupport.Home;
import testsupport.Loops;
import testsupport.Remote;
import testsupport.StandIn;

/** Issue 6, job 2: the song list screen, a gedan (getgedan) or a singer's songs (getsingersongs). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class ActivityMusicListTest {
    /**
     * One server for the class; standInAnswers finds its process among this JVM's descendants by
     * the script name.
     */
    @ClassRule
    public static StandIn server = new StandIn();

    @Before
    public void setUp() {
        ExitTrap.install();
    }

    @After
    public void tearDown() throws Exception {
        Loops.stopAll();
        ExitTrap.uninstall();
    }

    /** As Navigator.openMusicList / openMusicListFromInfo pass it, after the start path has run. */
    static ActivityMusicList open(String eid, InfoBase singer) {
        Home.open(30000);
        Bundle bundle = new Bundle();
        // Type 1 for a gedan given by eid, type 2 for a singer passed as a serialized InfoBase;
        // the singer extra is null for a gedan.
        bundle.putInt("type", singer == null ? 1 : 2);
        bundle.putString("eid", eid);
        bundle.putSerializable(InfoBase.class.getName(), singer);
        Intent intent = new Intent().putExtra("Bundle", bundle);
        return loaded(Robolectric.buildActivity(ActivityMusicList.class, intent).setup().windowFocusChanged(true).get());
    }

    static ActivityMusicList loaded(ActivityMusicList list) {
        // Waits, with a limit of 10000, for at least one visible row, since the rows are filled
        // once the reply arrives.
        assertTrue(Home.settle(() -> rows(list) > 0, 10000));
        return list;
    }

    static int rows(ActivityMusicList list) {
        int n = 0;
        // Eight row views make one page; a row counts when it exists and is VISIBLE.
        for (int id : new int[] {R.id.list_item1, R.id.list_item2, R.id.list_item3, R.id.list_item4,
                R.id.list_item5, R.id.list_item6, R.id.list_item7, R.id.list_item8}) {
            View row = list.songList.findViewById(id);
            n += row != null && row.getVisibility() == View.VISIBLE ? 1 : 0;
        }
        return n;
    }

    static String num(ActivityMusicList list, int rowId) {
        // tv_num holds the song's position as two digits: with eight per page, 09 is the first row
        // of page 2 and 17 the first of page 3.
        return ((TextView) list.songList.findViewById(rowId).findViewById(R.id.tv_num)).getText().toString();
    }

    @Test
    public void aGedanTileOpensItsTitleDescriptionAndPagedSongsAndOkPlaysFromTheRow() {
        MainActivity home = Home.open(30000).windowFocusChanged(true).get();
        // DOWN, RIGHT and CENTER on the home page open the tile of gedan 301.
        Remote.press(home, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_CENTER);
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(ActivityMusicList.class.getName(), started.getComponent().getClassName());
        assertEquals("301", started.getBundleExtra("Bundle").getString("eid"));
        ActivityMusicList list = loaded(Robolectric.buildActivity(ActivityMusicList.class, started).setup()
                .windowFocusChanged(true).get());

        // m_gedan of 301: title, description, total 12 = two pages of 8
        assertEquals("热门金曲", list.titleView.getText().toString());
        assertEquals("占位歌单：热门歌曲", list.detailView.getText().toString());
        // A total of 12 fills the first page with 8 rows, and the right arrow shows because 4 more
        // remain.
        assertEquals(8, rows(list));
        assertEquals(View.VISIBLE, list.songList.findViewById(R.id.img_list_right).getVisibility());
        assertTrue(list.songList.findViewById(R.id.list_item1).hasFocus());

        // an MV row plays the list from that row on
        Remote.press(list, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER);
        Intent player = shadowOf(list).getNextStartedActivity();
        assertEquals(ActivityPlayer.class.getName(), player.getComponent().getClassName());
        assertEquals(1, player.getIntExtra("type", 0));
        // OK on row 2 (102) queues the songs from that row on: 12 minus the first leaves 11,
        // starting with 102.
        assertEquals(11, AppConfig.searchList.size());
        assertEquals("102", AppConfig.searchList.get(0).get("id"));

        // a KTV row (103) opens the KTV player with that song
        Navigator.playerShown = false; // the player has closed
        // DOWN moves to row 3, song 103, a KTV song.
        Remote.press(list, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER);
        player = shadowOf(list).getNextStartedActivity();
        assertEquals(2, player.getIntExtra("type", 0));
        assertEquals("103", AppConfig.currentInfo.get("id"));
    }

    @Test
    public void aSingersSongsComeFromGetSingerSongs() {
        InfoBase singer = new InfoBase("m_singer");
        singer.set("id", "201");
        singer.set("cname", "林小雨");
        // A null eid with a singer makes open send type 2.
        ActivityMusicList list = open(null, singer);
        assertEquals("林小雨", list.titleView.getText().toString());
        // singer 201 has 5 songs: one page, no arrows
        assertEquals(5, rows(list));
        // The reply's total is read back from the loader, which shows the list came from the
        // singer song request.
        assertEquals(5, AppConfig.bannerLoader.getFirst("resp_getsingersong").getInt("total"));
        // GONE when all five rows fit on one page.
        assertEquals(View.GONE, list.songList.findViewById(R.id.img_list_right).getVisibility());
    }

    @Test
    public void rightPastTheLoadedSongsFetchesTheNextServerPageUnderTheLoadPrompt() {
        // gedan 304 holds 20 songs; a request brings 16, two pages of 8
        ActivityMusicList list = open("304", null);
        // The current prompt object is kept so that a new AppConfig.loadPromptDialog shows that a
        // new request went out.
        Object firstPrompt = AppConfig.loadPromptDialog;
        Remote.press(list, KEYCODE_DPAD_RIGHT);
        // Page 2 starts at 09 and comes from the 16 songs already held, so no new prompt appears.
        assertEquals("09", num(list, R.id.list_item1));
        assertSame("page 2 is loaded already", firstPrompt, AppConfig.loadPromptDialog);

        Remote.press(list, KEYCODE_DPAD_RIGHT);
        // Page 3 needs songs 17 to 20, beyond the 16 held, so a new prompt shows while the next
        // server page loads.
        assertNotSame(firstPrompt, AppConfig.loadPromptDialog);
        // Songs 17 to 20 fill four rows, and the prompt is gone once they arrive.
        assertTrue(Home.settle(() -> rows(list) == 4, 10000));
        assertFalse(Navigator.promptShown);
        assertEquals("17", num(list, R.id.list_item1));
        // The loader now holds all 20 songs: 16 from the first reply and 4 from the second.
        assertEquals(20, AppConfig.bannerLoader.count("m_song"));
        Remote.press(list, KEYCODE_DPAD_RIGHT);
        // A further RIGHT on page 3 shows the last-page toast.
        assertEquals("当前已是最后一页", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPagePromptThatTimesOutLeavesTheListOnItsPageAndPagingWorks() throws Exception {
        ActivityMusicList list = open("304", null);
        Remote.press(list, KEYCODE_DPAD_RIGHT);
        // From here the server accepts the request but does not answer, so the prompt ends through
        // its timeout.
        standInAnswers(false);
        try {
            Remote.press(list, KEYCODE_DPAD_RIGHT);
            assertTrue(Navigator.promptShown);
            // no reply within the prompt's 10 s
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            assertFalse(Navigator.promptShown);
            assertEquals("09", num(list, R.id.list_item1));
        } finally {
            // Resumed in finally so that a failed assertion does not leave the shared server
            // stopped for the rest of the class.
            standInAnswers(true);
        }
        Object timedOut = AppConfig.loadPromptDialog;
        Remote.press(list, KEYCODE_DPAD_RIGHT);
        // A fresh prompt shows the request is sent again after the timed-out one.
        assertNotSame(timedOut, AppConfig.loadPromptDialog);
        assertTrue(Home.settle(() -> !Navigator.promptShown && "17".equals(num(list, R.id.list_item1)), 10000));
    }

    /** Stops (SIGSTOP) or resumes the stand-in's process: a stopped one accepts connections but answers nothing. */
    static void standInAnswers(boolean answer) throws Exception {
        for (ProcessHandle p : (Iterable<ProcessHandle>) ProcessHandle.current().descendants()::iterator) {
            // A process whose command line cannot be read gives an empty string and is skipped.
            if (p.info().commandLine().orElse("").contains("content_server.py")) {
                // Runs the system kill command and waits for it to exit, so the process has been
                // stopped or resumed before the caller goes on.
                new ProcessBuilder("kill", answer ? "-CONT" : "-STOP", "" + p.pid()).start().waitFor();
            }
        }
    }
}
