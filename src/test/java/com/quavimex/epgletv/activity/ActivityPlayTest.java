/*
 * Tests ActivityPlay under Robolectric against the StandIn rule's server, with playback faked
 * through Robolectric's VideoView and MediaPlayer shadows. The intent's flags extra chooses the
 * source: 1 with an ImageBean DataRecord, 4 with a MusicBean DataSet, and 2 for a catalogue that
 * the activity pages through itself. The helpers open the activity out of touch mode, report the
 * video prepared, and open the control panel. Remote events are fed in through AppConfig.callback.
 * Reports sent to the server are checked by polling its _log page for up to five seconds.
 */
package com.quavimex.epgletv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.View;

import com.fenvonix.config.AppConfig;
import com.fenvonix.control.ControlFragment;
import com.fenvonix.model.DataRecord;
import com.fenvonix.model.DataSet;
import com.fenvonix.model.MediaEvent;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import testsupport.Player;
import testsupport.Remote;
import testsupport.StandIn;

/** The other version's player: its sources, control panel, search panel and play modes, on the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class ActivityPlayTest {
    @Rule
    public StandIn server = new StandIn();

    /**
     * Base address of the media files the server serves; song id n plays from MEDIA + n + ".wav".
     */
    private static final String MEDIA = StandIn.URL + "media/";

    private static ActivityPlay open(Intent intent) {
        return start(intent).get();
    }

    /**
     * Returns the controller rather than the activity, so tests can drive later lifecycle steps
     * such as pause, stop and restart.
     */
    private static ActivityController<ActivityPlay> start(Intent intent) {
        // A remote-only box is never in touch mode.
        ((android.app.ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().setInTouchMode(false);
        return Robolectric.buildActivity(ActivityPlay.class, intent).setup().windowFocusChanged(true);
    }

    /**
     * Builds a flags-4 intent whose MusicBean DataSet has the given id and the address MEDIA + id
     * + ".wav".
     */
    private static Intent song(int id) {
        DataSet item = new DataSet(id, "song", "singer", "1");
        item.setUrl(MEDIA + id + ".wav");
        return new Intent().putExtra("flags", 4).putExtra("MusicBean", item);
    }

    private static ShadowVideoView video(ActivityPlay play) {
        return shadowOf((android.widget.VideoView) play.videoView);
    }

    /** The decoder has the address the player set: it reports it ready (the media lasts millis). */
    private static MediaPlayer prepare(ActivityPlay play, int millis) throws Exception {
        // The shadow VideoView only records the URI it was given. The test registers media info of
        // the given length with no preparation delay for that address, prepares its own
        // MediaPlayer on it, and hands that player to the activity's OnPreparedListener, as a real
        // VideoView would.
        String url = video(play).getVideoURIString();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(millis, 0));
        MediaPlayer mp = new MediaPlayer();
        mp.setDataSource(url);
        mp.prepare();
        video(play).getOnPreparedListener().onPrepared(mp);
        return mp;
    }

    /** Any key opens the control panel; its dialog, focus on play/pause. */
    private static Dialog control(ActivityPlay play) {
        Remote.press(play, KeyEvent.KEYCODE_DPAD_DOWN);
        // The panel is a ControlFragment shown under the tag control_tag; its Dialog holds focus,
        // so later key presses must go to that Dialog.
        ControlFragment control = (ControlFragment) play.getSupportFragmentManager().findFragmentByTag("control_tag");
        assertTrue(control.isVisible());
        assertEquals(R.id.iv_play_pause, Player.focused(control.getDialog()).getId());
        return control.getDialog();
    }

    private static String serverLog() throws Exception {
        // Reads the server's request log as UTF-8; the tests poll it because a report can arrive
        // after the key press has returned.
        try (InputStream in = new URL(StandIn.URL + "_log").openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void aRecordsSongPlaysAndThePanelsVolumeButtonsChangeTheVolume() throws Exception {
        // As a page's song tile comes: its content the address the server gives for the song.
        DataRecord song = new DataRecord("103", "3", "2", "song", "", 0, 0, 0, 0);
        song.setContent(MEDIA + "103.wav");
        // Flags 1 takes the ImageBean extra and plays its content address unchanged.
        ActivityPlay play = open(new Intent().putExtra("flags", 1).putExtra("ImageBean", song));
        assertEquals(MEDIA + "103.wav", video(play).getVideoURIString());
        prepare(play, 60000);
        // The 60000 ms reported by prepare is stored in duration, and the loading prompt is hidden
        // once the video is prepared.
        assertEquals(60000, play.duration);
        assertEquals(View.GONE, play.promptLayout.getVisibility());

        Dialog panel = control(play);
        AudioManager audio = (AudioManager) play.getSystemService(Context.AUDIO_SERVICE);
        // Volume is set to 5 first, so the +1 and -1 steps have known results: 6, then 5.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        Player.moveTo(panel, R.id.iv_play_soud_add, KeyEvent.KEYCODE_DPAD_LEFT);
        Remote.press(panel, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // From the add button, two LEFT presses reach the button that lowers the volume, taking it
        // back to 5.
        Remote.press(panel, KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // BACK reports the end of the song and leaves.
        Remote.press(panel, KeyEvent.KEYCODE_BACK);
        assertTrue(play.isFinishing());
        long end = System.currentTimeMillis() + 5000;
        // The end report's path carries 0 and the URL-encoded media address; after five seconds
        // the loop fails with the log as its message.
        while (!serverLog().contains("play/end/0/" + URLEncoder.encode(MEDIA + "103.wav", "UTF-8"))) {
            assertTrue(serverLog(), System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }

    @Test
    public void seeksNearTheEndAreClampedAndReportedInPercent() throws Exception {
        DataSet item = new DataSet(104, "song", "singer", "1");
        item.setUrl(MEDIA + "104.wav");
        ActivityPlay play = open(new Intent().putExtra("flags", 4).putExtra("MusicBean", item));
        prepare(play, 700000);
        // The remote's seek: to 95 %, then a 10 s step forward, reported as 96 %.
        MediaEvent percent = new MediaEvent(53, "");
        percent.setAction(95);
        AppConfig.callback.onEvent(percent);
        MediaEvent step = new MediaEvent(53, "");
        step.setAction(1);
        AppConfig.callback.onEvent(step);
        // 95 % of 700000 ms is 665000; the 10 s step adds 10000 to give 675000, and 675000 /
        // 700000 is 96.4 %, which is logged as 96.
        assertEquals(675000, play.videoView.getCurrentPosition());
        long end = System.currentTimeMillis() + 5000;
        while (!serverLog().contains("/96\n")) {
            assertTrue(serverLog(), System.currentTimeMillis() < end);
            Thread.sleep(50);
        }

        // The panel's forward button: 20 s steps over a 10 min video, never past the end.
        Dialog panel = control(play);
        Player.moveTo(panel, R.id.iv_play_forward, KeyEvent.KEYCODE_DPAD_RIGHT);
        Remote.press(panel, KeyEvent.KEYCODE_DPAD_CENTER);
        // 675000 + 20000 = 695000; the next 20 s step would reach 715000 and is clamped to the
        // 700000 ms duration.
        assertEquals(695000, play.videoView.getCurrentPosition());
        Remote.press(panel, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(700000, play.videoView.getCurrentPosition());
    }

    @Test
    public void theSearchPanelAddsASongAndLoopInOrderGoesOnToTheNext() throws Exception {
        DataSet item = new DataSet(102, "song", "singer", "1");
        item.setUrl(MEDIA + "102.wav");
        ActivityPlay play = open(new Intent().putExtra("flags", 4).putExtra("MusicBean", item));
        MediaPlayer mp = prepare(play, 60000);

        // Panel: the mode button twice (auto-continue → repeat one → loop in order), then search.
        Dialog panel = control(play);
        Player.moveTo(panel, R.id.iv_play_mode, KeyEvent.KEYCODE_DPAD_RIGHT);
        // Two OK presses on the mode button take playMode from 0 through 1 to 2.
        Remote.press(panel, KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(2, play.playMode);
        // The search button is RIGHT of the mode button; idling the main looper lets the
        // transaction that shows the search panel run.
        Remote.press(panel, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER);
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // Search "YG" (song 101) and OK on the song found: it is added and plays.
        assertTrue(play.searchFragment.isVisible());
        // Y and G are typed into the search box, then DOWN and OK start the search;
        // waitingForResult goes false when the server's answer has arrived.
        Remote.press(play, KeyEvent.KEYCODE_Y, KeyEvent.KEYCODE_G, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER);
        ActivityWelcomeTest.await(() -> !play.searchFragment.waitingForResult);
        // Focus lands on a result row whose tag is the DataSet that was found.
        assertTrue(Remote.focused(play).getTag() instanceof DataSet);
        Remote.press(play, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(MEDIA + "101.wav", video(play).getVideoURIString());
        // Adding a song closes the search panel.
        assertTrue(!play.searchFragment.isVisible());
        prepare(play, 60000);

        // Loop in order: after the last song the first comes again.
        video(play).getOnCompletionListener().onCompletion(mp);
        assertEquals(MEDIA + "102.wav", video(play).getVideoURIString());
    }

    @Test
    public void theCatalogueSourcePagesThroughItsItems() throws Exception {
        // Flags 2 loads the catalogue from the server; it reports 20 items, and the first item,
        // 101, starts only after the load, so the test waits for a URI.
        ActivityPlay play = open(new Intent().putExtra("flags", 2));
        assertEquals(20, play.totalCount);
        ActivityWelcomeTest.await(() -> video(play).getVideoURIString() != null);
        assertEquals(MEDIA + "101.wav", video(play).getVideoURIString());
        prepare(play, 60000);

        Dialog panel = control(play);
        // The panel's next button asks for the following catalogue item, 102, which also arrives
        // after a server round trip.
        Player.moveTo(panel, R.id.iv_play_next, KeyEvent.KEYCODE_DPAD_RIGHT);
        Remote.press(panel, KeyEvent.KEYCODE_DPAD_CENTER);
        ActivityWelcomeTest.await(() -> (MEDIA + "102.wav").equals(video(play).getVideoURIString()));
    }

    @Test
    public void theRemotesMuteSilencesBothChannelsAndItsCommandsStillCountAfterADialogPause() throws Exception {
        ActivityController<ActivityPlay> player = start(song(104));
        ShadowMediaPlayer mp = shadowOf(prepare(player.get(), 60000));
        // Event type 56 with action 4 toggles mute: muting sets both decoder channels to volume 0,
        // and the next toggle sets them back to 1.
        MediaEvent toggle = new MediaEvent(56, "");
        toggle.setAction(4);
        AppConfig.callback.onEvent(toggle);
        assertEquals(0f, mp.getLeftVolume(), 0f);
        assertEquals(0f, mp.getRightVolume(), 0f);

        // A dialog over the player pauses it without stopping it; the next toggle unmutes.
        player.pause().resume();
        AppConfig.callback.onEvent(toggle);
        assertEquals(1f, mp.getLeftVolume(), 0f);
        assertEquals(1f, mp.getRightVolume(), 0f);
    }

    @Test
    public void repeatOneStopsAtASongWithoutAnAddressAndAReturnPlaysTheIntentsSongAgain() throws Exception {
        ActivityController<ActivityPlay> player = start(song(102));
        ActivityPlay play = player.get();
        prepare(play, 60000);
        // The mode button once: auto-continue → repeat one.
        Dialog panel = control(play);
        Player.moveTo(panel, R.id.iv_play_mode, KeyEvent.KEYCODE_DPAD_RIGHT);
        Remote.press(panel, KeyEvent.KEYCODE_DPAD_CENTER);
        // One OK on the mode button moves playMode from 0 to 1.
        assertEquals(1, play.playMode);

        // A song found with no address is added: "not found".
        play.addItem(new DataSet(105, "song", "singer", "1"));
        // A DataSet with no URL set is refused with the toast 资源不存在.
        assertEquals("资源不存在", ShadowToast.getTextOfLatestToast());

        // HOME and back again.
        player.pause().stop().restart().resume();
        // A full stop and restart, as after HOME, plays the intent's song again, so the video URI
        // is song 102's address once more.
        assertEquals(MEDIA + "102.wav", video(play).getVideoURIString());
    }

    @Test
    public void theCatalogueSourceGoesOnToTheNextItemWhenOneEnds() throws Exception {
        ActivityPlay play = open(new Intent().putExtra("flags", 2));
        ActivityWelcomeTest.await(() -> video(play).getVideoURIString() != null);
        MediaPlayer mp = prepare(play, 60000);
        // In catalogue mode a finished item does not close the activity; the next item, 102, is
        // loaded instead.
        video(play).getOnCompletionListener().onCompletion(mp);
        assertTrue(!play.isFinishing());
        ActivityWelcomeTest.await(() -> (MEDIA + "102.wav").equals(video(play).getVideoURIString()));
    }
}
