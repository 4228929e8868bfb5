/*
 * End-to-end tests of the update download offered at start-up. Each test starts a local HTTP
 * server with m_conf overrides and drives MainActivity until the update dialog with the given tag
 * appears. It then presses OK and follows the result: either the downloaded APK is handed to the
 * package installer, or an error dialog appears. The error dialog's OK either continues the start
 * or, for a forced update (update=2), finishes the activity. ExitTrap is installed before each
 * test and removed after it, and the server is stopped in @After.
 */
package rainbow.dialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import com.quavimex.epgletv.activity.MainActivity;
import com.quavimex.epgletv.activity.R;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rainbow.config.AppConfig;
import testsupport.ExitTrap;
import testsupport.Home;
import testsupport.Remote;
import testsupport.StandIn;

/** The update download (DownloadDialog, MediaPrepareTask, DownloadHandler) from the update offered at start-up. */
@RunWith(RobolectricTestRunner.class)
public class DownloadDialogTest {
    StandIn server;

    @Before
    public void trapExit() {
        ExitTrap.install();
    }

    @After
    public void stop() {
        if (server != null) {
            server.stop();
        }
        ExitTrap.uninstall();
    }

    /** The stand-in with these m_conf values; MainActivity started against it, up to the update dialog; OK on it. */
    MainActivity okOnTheUpdate(String tag, String... conf) throws Exception {
        // Each value becomes a "--conf" pair. For example ("update=1", "url_update=X") gives
        // [--conf, update=1, --conf, url_update=X].
        String[] args = new String[conf.length * 2];
        for (int i = 0; i < conf.length; i++) {
            args[2 * i] = "--conf";
            args[2 * i + 1] = conf[i];
        }
        server = new StandIn(args);
        server.start();
        MainActivity home = Home.start().windowFocusChanged(true).get();
        BaseDialog offer = VersionDialogTest.await(home, tag);
        Remote.press(offer.getDialog(), KeyEvent.KEYCODE_DPAD_CENTER);
        return home;
    }

    /** Settles until the activity has started the package installer; returns its intent. */
    static Intent awaitInstaller(MainActivity activity) {
        // Polls for up to 20000 ms until a started activity is recorded. peekNextStartedActivity
        // leaves it in place, so getNextStartedActivity can then take it.
        assertTrue(Home.settle(() -> shadowOf(activity).peekNextStartedActivity() != null, 20000));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        return intent;
    }

    /** An address where nothing listens. */
    static String deadUrl() throws Exception {
        // Port 0 picks a free port. The socket is closed when the try block ends, so a download
        // from that address fails to connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            return "http://127.0.0.1:" + socket.getLocalPort() + "/apk/demo-update.apk";
        }
    }

    @Test
    public void downloadShowsItsProgressThenHandsTheFileToTheInstaller() throws Exception {
        MainActivity home = okOnTheUpdate("showVersionCheckResult", "update=1");
        Intent install = awaitInstaller(home);
        DownloadDialog download = AppConfig.downloadDialog;
        // At 100% the progress image is expected to fill the progress layout minus 10 px. The
        // dialog fragment must also be gone once the installer has been started.
        assertFalse(download.isCancelable());
        assertEquals(RelativeLayout.TRUE,
                ((RelativeLayout.LayoutParams) download.dataLayout.getLayoutParams()).getRules()[RelativeLayout.CENTER_IN_PARENT]);
        assertEquals("100%", download.progressText.getText().toString());
        assertEquals(download.progressLayout.getWidth() - 10, download.progressImage.getLayoutParams().width);
        assertNull(home.getSupportFragmentManager().findFragmentByTag("DialogDownLoadApk"));
        // the installer gets the server's file
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/apk/demo-update.apk")),
                Files.readAllBytes(new File(install.getData().getPath()).toPath()));
    }

    @Test
    public void networkErrorSaysSoAndOkGoesOnWithTheStart() throws Exception {
        MainActivity home = okOnTheUpdate("showVersionCheckResult", "update=1", "url_update=" + deadUrl());
        VersionResultDialog error = VersionDialogTest.await(home, "downloadError");
        // A failed connection shows the net_error text in a non-cancelable dialog. Its OK resumes
        // start-up, and the activity must not finish.
        assertEquals(home.getString(R.string.net_error), error.infoText.getText().toString());
        assertFalse(error.isCancelable());
        assertNull(home.getSupportFragmentManager().findFragmentByTag("DialogDownLoadApk"));
        Remote.press(error.getDialog(), KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(Home.settle(() -> Home.released(home), 30000));
        assertFalse(home.isFinishing());
    }

    @Test
    public void downloadErrorOfAForcedUpdateEndsTheApp() throws Exception {
        // With update=2, OK on the download error is expected to finish the activity instead of
        // continuing.
        MainActivity home = okOnTheUpdate("DialogForceUpdate", "update=2", "url_update=" + deadUrl());
        VersionResultDialog error = VersionDialogTest.await(home, "downloadError");
        Remote.press(error.getDialog(), KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(home.isFinishing());
    }
}
