/*
 * Checks ActivityPersonalMusicBook under Robolectric: clicking a programme row in
 * R.id.linear_content_srgb puts srgbFragment in listMode 1 and shows that programme's songs,
 * remote keys play one, and BACK finishes the screen. A second test clicks the programme after a
 * pause without stop and still expects its songs. The static AppConfig fields are cleared after
 * each test so that no server address or callback carries over.
 */
package com.quavimex.epgletv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;

import com.fenvonix.config.AppConfig;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import testsupport.Remote;
import testsupport.StandIn;

/** The personal song book against the stand-in: its programmes, a programme's songs, one played. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class ActivityPersonalMusicBookTest {
    @Rule
    public StandIn server = new StandIn();

    @After
    public void reset() {
        AppConfig.serverUrl = null;
        AppConfig.callback = null;
    }

    @Test
    public void aProgrammesSongsListAndOnePlays() throws Exception {
        ActivityPersonalMusicBook book = CategoryScreen.open(ActivityPersonalMusicBook.class, 0);
        CategoryScreen.awaitRow(book, R.id.linear_content_srgb, "热门金曲").performClick();
        // After the click the fragment is in listMode 1, the state in which the same container
        // holds the programme's songs.
        assertEquals(1, book.srgbFragment.listMode);
        // Channel down moves the focus along the songs; OK plays the focused one.
        CategoryScreen.awaitRow(book, R.id.linear_content_srgb, "晴天的风").requestFocus();
        // One CHANNEL_UP from 晴天的风 and then OK must start song id 101.
        Remote.press(book, KeyEvent.KEYCODE_CHANNEL_UP, KeyEvent.KEYCODE_DPAD_CENTER);
        CategoryScreen.assertPlays(book, "101");

        Remote.press(book, KeyEvent.KEYCODE_BACK);
        // BACK while the song list is shown finishes the activity.
        assertTrue(book.isFinishing());
    }

    @Test
    public void afterAPauseWithoutAStopAProgrammeStillOpens() throws Exception {
        ActivityPersonalMusicBook book = CategoryScreen.open(ActivityPersonalMusicBook.class, 0);
        // The row is looked up before the pause, so the click goes to the view that was on screen
        // when the activity paused.
        View programme = CategoryScreen.awaitRow(book, R.id.linear_content_srgb, "热门金曲");
        CategoryScreen.pauseWithoutStop(book);
        programme.performClick();
        CategoryScreen.awaitRow(book, R.id.linear_content_srgb, "晴天的风");
    }
}
