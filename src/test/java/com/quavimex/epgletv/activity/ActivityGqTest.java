/*
 * Drives ActivityGq under Robolectric on a landscape 1280x720 mdpi screen, using key presses and
 * clicks. Each test starts its own server through the StandIn rule, fed with renumbered data. Each
 * test opens the screen through CategoryScreen.open and waits for rows by their text. It then
 * checks the player intent the screen starts through CategoryScreen.assertPlays.
 * AppConfig.serverUrl and AppConfig.callback are static, so reset clears both after every test and
 * no address or listener carries over.
 */
package com.quavimex.epgletv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.VideoView;

import com.fenvonix.config.AppConfig;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import testsupport.Content;
import testsupport.Remote;
import testsupport.StandIn;

/**
 * The GQ screen against the stand-in, on data whose page, song list and song ids are not those of
 * stubs/content.json (the screen takes them from the server's configuration and replies): single songs, a song
 * list's songs, the all-songs tab.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class ActivityGqTest {
    @Rule
    public StandIn server = new StandIn("--data", Content.renumbered());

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
        // DOWN moves from the focused single tab to the first song list row, and CENTER opens that
        // list, which switches the screen to mode 1.
        Remote.press(gq, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER);

        // startPlayback: the list (17) of that song list.
        assertEquals(1, gq.mode);
        CategoryScreen.awaitRow(gq, R.id.linear_activity_gq, "月光小路").performClick();
        // Id 501 comes from the renumbered data, so the row the screen played was built from the
        // server's reply.
        CategoryScreen.assertPlays(gq, "501");
    }

    @Test
    public void allSongsTabShowsTheKtvListBackReturnsFiveAndItsSongPlaysTheServersAddress() throws Exception {
        ActivityGq gq = CategoryScreen.open(ActivityGq.class, 0);
        // RIGHT from the single tab selects the all-songs tab, which the screen also reports as
        // mode 1, the same value as an opened song list.
        Remote.press(gq, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(1, gq.mode);
        CategoryScreen.awaitRow(gq, R.id.linear_activity_gq, "海边日记").performClick();
        Intent song = CategoryScreen.assertPlays(gq, "503");
        Remote.press(gq, KeyEvent.KEYCODE_BACK);
        // BACK sets result code 5, the value the caller of this screen receives.
        assertEquals(5, shadowOf(gq).getResultCode());

        // The intent returned by assertPlays is handed to a real ActivityPlay, so the check covers
        // the player too: it must build the address from StandIn.URL plus media/<id>.wav.
        ActivityPlay play = Robolectric.buildActivity(ActivityPlay.class, song).setup().get();
        assertEquals(StandIn.URL + "media/503.wav", shadowOf((VideoView) play.videoView).getVideoURIString());
    }

    @Test
    public void afterAPauseWithoutAStopTheNextTabStillShowsItsList() throws Exception {
        ActivityGq gq = CategoryScreen.open(ActivityGq.class, 0);
        // The screen is left paused but not stopped, and the next tab must still load its list in
        // that state.
        CategoryScreen.pauseWithoutStop(gq);
        Remote.press(gq, KeyEvent.KEYCODE_DPAD_RIGHT);
        CategoryScreen.awaitRow(gq, R.id.linear_activity_gq, "海边日记");
    }
}
