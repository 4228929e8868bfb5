/*
 * Runs ActivityWelcome under Robolectric against stubs/content_server.py, a Python process started
 * separately in each test that needs it. The tests cover the version shown with no update,
 * followed by the jump to the home page; an offered update that downloads the package and starts
 * the installer; and an unreachable server that shows the network error, after which BACK exits.
 * serve starts the script and reads the server address from its first output line, and stop kills
 * the process and clears AppConfig.serverUrl. await and awaitDialog idle the main looper again and
 * again, because replies come back on real background threads and post their results to it.
 */
package com.quavimex.epgletv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.fenvonix.config.AppConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import testsupport.ExitTrap;

/** ActivityWelcome against the content stand-in: version check, update download, errors. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class ActivityWelcomeTest {
    /**
     * The script process of the current test; it stays null when a test never calls serve, which
     * is why stop checks it.
     */
    private Process server;

    @Before
    public void screen() {
        // Screen sizes are kept per process: measure this test's screen again.
        com.config.AppConfig.needScreenInit = true;
    }

    /** Starts stubs/content_server.py on a free port and points the fenvonix screens at it. */
    private void serve(String... conf) throws Exception {
        // Port 0 lets the script choose a free port. Each conf value is passed as its own --conf
        // option, so serve("update=1") adds "--conf update=1".
        java.util.List<String> cmd = new java.util.ArrayList<String>(
                java.util.Arrays.asList("python3", "stubs/content_server.py", "--port", "0"));
        for (String c : conf) {
            cmd.add("--conf");
            cmd.add(c);
        }
        // stderr goes to the test run's own stderr so script errors appear in the log, while
        // stdout stays piped for the address line.
        server = new ProcessBuilder(cmd).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        // Blocks until the script prints its first line, which is expected to begin with
        // "listening on "; the rest of that line becomes AppConfig.serverUrl.
        String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        AppConfig.serverUrl = line.substring("listening on ".length());
    }

    @After
    public void stop() {
        if (server != null) {
            server.destroy();
        }
        AppConfig.serverUrl = null;
    }

    /** Runs the main looper until the condition holds (background replies are real). */
    static void await(Callable<Boolean> condition) throws Exception {
        // At most 400 rounds of an idle followed by a 25 ms sleep, about 10 s, before failing. The
        // condition is checked right after each idle, so work posted by background replies has run
        // before it is tested.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(25);
        }
        fail("timed out");
    }

    static AlertDialog awaitDialog() throws Exception {
        // Both parts are required: the latest dialog must be an AlertDialog and also be showing,
        // so a dialog that is not an alert, or one not yet shown, keeps the wait going.
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void noUpdateShowsVersionAndOpensHomePage() throws Exception {
        serve();
        ActivityWelcome welcome = Robolectric.buildActivity(ActivityWelcome.class).setup().get();
        assertEquals("V1.0", ((TextView) welcome.findViewById(R.id.tv_version)).getText().toString());

        await(() -> shadowOf(welcome).peekNextStartedActivity() != null);
        Intent home = shadowOf(welcome).getNextStartedActivity();
        assertEquals(ActivityHomePage.class.getName(), home.getComponent().getClassName());
        // With no update, the welcome screen opens the home page with extra category 1 and
        // finishes itself.
        assertEquals(1, home.getIntExtra("category", 0));
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void updateOfferDownloadsThePackageAndStartsTheInstaller() throws Exception {
        serve("update=1");
        ActivityWelcome welcome = Robolectric.buildActivity(ActivityWelcome.class).setup().get();
        AlertDialog offer = awaitDialog();
        assertEquals(welcome.getString(R.string.fenvonix_update),
                shadowOf(offer).getMessage().toString());

        // The bar is redrawn at most every 200 ms of uptime; a device has been up longer than that.
        ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(1));
        // Accepting the offer starts the download. A single idle lets the screen show the progress
        // block before the install intent is awaited.
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.update_linear).getVisibility());
        await(() -> shadowOf(welcome).peekNextStartedActivity() != null);

        Intent install = shadowOf(welcome).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer's data URI points at the downloaded file, whose length must equal that of
        // stubs/apk/demo-update.apk.
        File apk = new File(install.getData().getPath());
        assertEquals(new File("stubs/apk/demo-update.apk").length(), apk.length());
        assertEquals("demo-update.apk", apk.getName());
        assertTrue(((TextView) welcome.findViewById(R.id.progress_tv)).getText().toString().startsWith("下载中"));
        // After the one install intent has been taken, the queue must be empty: a second start
        // would leave another intent here.
        assertNull("the installer is started once", shadowOf(welcome).getNextStartedActivity());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void unreachableServerShowsNetworkErrorAndBackExits() throws Exception {
        // Points at port 9 on the loopback address, where the test expects the connection to fail
        // and the network-error dialog to follow.
        AppConfig.serverUrl = "http://127.0.0.1:9/";
        ActivityWelcome welcome = Robolectric.buildActivity(ActivityWelcome.class).setup().get();
        Dialog error = awaitDialog();
        assertEquals(welcome.getString(R.string.fenvonix_net_error),
                shadowOf((AlertDialog) error).getMessage().toString());

        // ExitTrap turns the exit that BACK causes into an ExitTrap.Exit carrying the status, so
        // the test JVM keeps running. The finally block uninstalls it even when the assertion
        // fails.
        ExitTrap.install();
        try {
            welcome.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            fail("BACK should exit");
        } catch (ExitTrap.Exit exit) {
            assertEquals(1, exit.status);
        } finally {
            ExitTrap.uninstall();
        }
        assertTrue(welcome.isFinishing());
    }
}
