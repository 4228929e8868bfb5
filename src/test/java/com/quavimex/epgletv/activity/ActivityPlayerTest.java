package com.quavimex.epgletv.activity;

import static android.view.KeyEvent.KEYCODE_DPAD_CENTER;
import static android.view.KeyEvent.KEYCODE_DPAD_DOWN;
import static android.view.KeyEvent.KEYCODE_DPAD_LEFT;
import static android.view.KeyEvent.KEYCODE_DPAD_RIGHT;
import static android.view.KeyEvent.KEYCODE_DPAD_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import rainbow.config.AppConfig;
import rainbow.dialog.KtvPlayerDialog;
import testsupport.ExitTrap;
import testsupport.Home;
import testsupport.Player;
import testsupport.Remote;
import testsupport.StandIn;

/** The player screen (ActivityPlayer) in its two modes, opened from home tiles, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class ActivityPlayerTest {
    @ClassRule
    public static StandIn server = new StandIn();

    @Before
    public void setUp() {
        ExitTrap.install();
        Player.registerMedia();
    }

    @After
    public void tearDown() {
        ExitTrap.uninstall();
    }

    static String songText(ActivityPlayer p) {
        return ((TextView) p.findViewById(R.id.text_music)).getText().toString();
    }

    /**
     * MV mode by gid (home tile 302, a song list): getsong's url plays, now/next text, history row, progress
     * every 500 ms, volume keys, completion plays the next song, an expired url is asked for again.
     */
    @Test
    public void mvModePlaysTheListWithProgressHistoryAndExpiry() {
        ActivityPlayer p = Player.openFromHome("302", KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_RIGHT).get();
        assertTrue(Home.settle(() -> p.surfaceView.isPlaying(), 10000));
        assertEquals(StandIn.URL + "media/103.wav", p.songUrl);
        assertEquals("当前歌曲 : 海边日记\n下首歌曲 : 春天来了", songText(p));
        assertEquals(Arrays.asList(103), Player.songs(p, 1));
        assertNotNull(p.getSupportFragmentManager().findFragmentByTag("PlayerMvControl"));

        // progress: PlayerStateTask every 500 ms, reported through PlayerHandler; the overlay then hides
        assertTrue(Home.settle(() -> p.currentPlayer != null && p.currentPlayer.getCurrentPosition() >= 5000
                && p.getSupportFragmentManager().findFragmentByTag("PlayerMvControl") == null, 15000));
        assertEquals(Player.MEDIA_MILLIS, p.currentPlayer.getDuration());

        AudioManager audio = (AudioManager) p.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        Remote.press(p, KEYCODE_DPAD_UP);
        assertEquals(volume + 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        Remote.press(p, KEYCODE_DPAD_DOWN);
        assertEquals(volume, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(null, p.getSupportFragmentManager().findFragmentByTag("PlayerMvControl"));

        // the song ends: the next one of the list
        shadowOf(p.surfaceView.getMediaPlayer()).invokeCompletionListener();
        assertTrue(Home.settle(() -> p.surfaceView.isPlaying() && (StandIn.URL + "media/105.wav").equals(p.songUrl), 10000));
        assertEquals(1, AppConfig.pageIndex);
        assertEquals("当前歌曲 : 春天来了\n下首歌曲 : 回家的路", songText(p));
        assertEquals(Arrays.asList(105, 103), Player.songs(p, 1));

        // a day later the url has expired and the stream fails: getsong again, then back to the position
        assertTrue(Home.settle(() -> p.currentPlayer.getCurrentPosition() >= 2000, 10000));
        long position = p.currentPlayer.getCurrentPosition();
        MediaPlayer expired = p.surfaceView.getMediaPlayer();
        com.config.AppConfig.lastRequestTime += 86401000L;
        shadowOf(expired).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertTrue(Home.settle(() -> p.surfaceView.getMediaPlayer() != expired && p.surfaceView.isPlaying(), 10000));
        assertEquals(1, p.retryCount);
        assertTrue(p.surfaceView.getMediaPlayer().getCurrentPosition() >= position);
        assertEquals("当前歌曲 : 春天来了\n下首歌曲 : 回家的路", songText(p));
    }

    /**
     * KTV mode (home tile 103, a KTV song, with two songs already queued): the chosen song first, then the
     * queue in order (here by the overlay's next), 伴奏 plays the left channel only, each song goes to the sung
     * list, and an empty queue brings the ktv_default_gedan filler with the song search.
     */
    @Test
    public void ktvModePlaysTheQueueInOrderThenTheFiller() {
        Player.stored(3, "105", "春天来了", "107", "回家的路");
        ActivityPlayer p = Player.openFromHome("103", KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN).get();
        assertTrue(Home.settle(() -> p.surfaceView.isPlaying(), 10000));
        assertEquals(StandIn.URL + "media/103.wav", p.songUrl);
        assertEquals("当前歌曲 : 海边日记\n下首歌曲 : 春天来了", songText(p));
        assertEquals(Arrays.asList(105, 107), Player.songs(p, 3));
        assertEquals(Arrays.asList(103), Player.songs(p, 2));

        // 原唱/伴奏 on the KTV overlay
        KtvPlayerDialog control = (KtvPlayerDialog) p.getSupportFragmentManager().findFragmentByTag("ktvCOntrol");
        Remote.press(control.getDialog(), KEYCODE_DPAD_DOWN);
        Player.moveTo(control.getDialog(), R.id.img_bz, KEYCODE_DPAD_RIGHT);
        Remote.press(control.getDialog(), KEYCODE_DPAD_CENTER);
        assertEquals(1, p.getChannel());
        assertEquals(1f, shadowOf(p.surfaceView.getMediaPlayer()).getLeftVolume(), 0f);
        assertEquals(0f, shadowOf(p.surfaceView.getMediaPlayer()).getRightVolume(), 0f);

        // next: the queue head, and the channel stays
        Player.moveTo(control.getDialog(), R.id.img_next_music, KEYCODE_DPAD_LEFT);
        Remote.press(control.getDialog(), KEYCODE_DPAD_CENTER);
        assertTrue(Home.settle(() -> p.surfaceView.isPlaying() && (StandIn.URL + "media/105.wav").equals(p.songUrl), 10000));
        assertEquals("当前歌曲 : 春天来了\n下首歌曲 : 回家的路", songText(p));
        assertEquals(0f, shadowOf(p.surfaceView.getMediaPlayer()).getRightVolume(), 0f);
        assertEquals(Arrays.asList(107), Player.songs(p, 3));

        shadowOf(p.surfaceView.getMediaPlayer()).invokeCompletionListener();
        assertTrue(Home.settle(() -> p.surfaceView.isPlaying() && (StandIn.URL + "media/107.wav").equals(p.songUrl), 10000));
        assertEquals("当前歌曲 : 回家的路\n下首歌曲 : 无", songText(p));
        assertEquals(Arrays.asList(107, 105, 103), Player.songs(p, 2));

        // the queue is empty: filler gedan 302 (ktv_default_gedan) plays, the song search opens
        shadowOf(p.surfaceView.getMediaPlayer()).invokeCompletionListener();
        assertTrue(Home.settle(() -> p.surfaceView.isPlaying() && (StandIn.URL + "media/103.wav").equals(p.songUrl), 10000));
        assertTrue(p.defaultListPlaying);
        assertEquals("当前歌曲 : 海边日记\n下首歌曲 : 春天来了", songText(p));
        assertNotNull(p.getSupportFragmentManager().findFragmentByTag("PlayerSearch"));
        assertFalse(Player.songs(p, 3).size() > 0);
    }
}
