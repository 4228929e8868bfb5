/*
 * Covers the two routes to the update dialogs: the check started from the setting menu's fourth
 * button, and the offer or forced update that the server's m_conf "update" value triggers while
 * the app starts. Unlike the other dialog tests, each test builds its own StandIn with the
 * arguments it needs through start, and stop shuts it down afterwards. The await helper lets the
 * main thread run until a tagged dialog fragment is resumed, and the tests then read the dialogs'
 * fields and send remote keys. Some tests halt the server or save and rebuild the activity to
 * check the failure path and the restoring of state.
 */
package rainbow.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.quavimex.epgletv.activity.MainActivity;
import com.quavimex.epgletv.activity.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import rainbow.config.AppConfig;
import rainbow.dispatch.Navigator;
import testsupport.ExitTrap;
import testsupport.Home;
import testsupport.Remote;
import testsupport.StandIn;

/**
 * The version check from the setting menu (VersionCheckDialog, then VersionDialog) and the update the server's
 * m_conf "update" asks for at start-up: 1 offers it (VersionDialog), 2 forces it (VersionResultDialog).
 */
@RunWith(RobolectricTestRunner.class)
public class VersionDialogTest {
    /**
     * Null until start, or a test, creates it; stop checks for null so that a test which never
     * started a server is still torn down.
     */
    StandIn server;

    @Before
    public void trapExit() {
        ExitTrap.install();
    }

    @After
    public void stop() {
        // Stopping the server here, not in a rule, lets each test pick its own arguments, as with
        // "--conf update=1" or "update=2".
        if (server != null) {
            server.stop();
        }
        ExitTrap.uninstall();
    }

    /** The stand-in with these arguments, then MainActivity started against it (not yet settled). */
    MainActivity start(String... standInArgs) throws Exception {
        // The server must be running before Home.start, because the app asks it for its
        // configuration while starting up.
        server = new StandIn(standInArgs);
        server.start();
        // Returns as soon as the activity has focus, without waiting for release, so that a
        // start-up offer can be caught before the home screen is ready.
        return Home.start().windowFocusChanged(true).get();
    }

    /** Settles until the dialog fragment under tag is on screen; returns it. */
    static <T extends Fragment> T await(MainActivity activity, String tag) {
        // Waits until the fragment is resumed, not merely added, so that its views exist when the
        // caller reads them; the tag is the failure message if 20 seconds pass.
        assertTrue(tag, Home.settle(() -> {
            Fragment f = activity.getSupportFragmentManager().findFragmentByTag(tag);
            return f != null && f.isResumed();
        }, 20000));
        // The cast to T is unchecked: a different fragment type under the tag fails only where the
        // caller uses the result.
        return (T) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    static String text(MainActivity activity, int id) {
        // Expected texts come from the app's own string resources, so these tests do not depend on
        // the resource values.
        return activity.getString(id);
    }

    @Test
    public void checkWithoutAnUpdateSaysSoAndOkClosesTheCheck() throws Exception {
        MainActivity home = start();
        assertTrue(Home.settle(() -> Home.released(home), 30000));
        // Button 4 of the setting menu starts the check; with the default server both the check
        // dialog and the result dialog appear.
        SettingDialogTest.pick(home, 4);
        VersionCheckDialog check = await(home, "showVersionCheck");
        VersionDialog result = await(home, "showVersionCheckResult");
        assertEquals(View.GONE, check.progressBar.getVisibility());
        assertEquals(text(home, R.string.str_same_version), result.infoText.getText().toString());
        // With no update there is nothing to cancel: the cancel button is hidden and the dialog
        // cannot be dismissed with BACK, so OK is the only way out, and it closes the check along
        // with the result.
        assertEquals(View.GONE, result.cancelButton.getVisibility());
        assertFalse(result.isCancelable());
        Remote.press(result.getDialog(), KeyEvent.KEYCODE_DPAD_CENTER);
        assertNull(home.getSupportFragmentManager().findFragmentByTag("showVersionCheckResult"));
        assertNull(home.getSupportFragmentManager().findFragmentByTag("showVersionCheck"));
    }

    @Test
    public void failedCheckSaysSoAndOffersNothing() throws Exception {
        MainActivity home = start();
        assertTrue(Home.settle(() -> Home.released(home), 30000));
        // Halting the server after the home screen is released makes only the version request
        // fail.
        server.halt();
        SettingDialogTest.pick(home, 4);
        VersionCheckDialog check = await(home, "showVersionCheck");
        assertTrue(Home.settle(() -> "检查更新失败，请检查网络".equals(check.progressInfo.getText().toString()), 20000));
        assertEquals(View.GONE, check.progressBar.getVisibility());
        // The condition is never true, so this lets the main thread run for 500 ms and gives a
        // result dialog time to appear if one were going to.
        Home.settle(() -> false, 500);
        assertNull(home.getSupportFragmentManager().findFragmentByTag("showVersionCheckResult"));
        // BACK leaves the check
        Remote.press(check.getDialog(), KeyEvent.KEYCODE_BACK);
        assertNull(home.getSupportFragmentManager().findFragmentByTag("showVersionCheck"));
    }

    @Test
    public void updateOfferedAtStartCanBeDeclinedAndTheCheckOffersItAgainWithTheDownload() throws Exception {
        // With update=1 the offer appears during start-up and holds the home screen back, so the
        // test checks that it is not yet released.
        MainActivity home = start("--conf", "update=1");
        VersionDialog offer = await(home, "showVersionCheckResult");
        assertFalse(Home.released(home));
        assertFalse(offer.isCancelable());
        assertEquals(text(home, R.string.str_new_version), offer.infoText.getText().toString());
        // cancel: the start goes on to the home screen
        Remote.press(offer.getDialog(), KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER);
        assertNull(home.getSupportFragmentManager().findFragmentByTag("showVersionCheckResult"));
        assertTrue(Home.settle(() -> Home.released(home), 30000));

        SettingDialogTest.pick(home, 4);
        VersionDialog again = await(home, "showVersionCheckResult");
        assertEquals(text(home, R.string.str_new_version), again.infoText.getText().toString());
        Remote.press(again.getDialog(), KeyEvent.KEYCODE_DPAD_CENTER);
        // the download opens at the check page's box, and ends in the installer
        assertTrue(Home.settle(() -> AppConfig.downloadDialog != null && AppConfig.downloadDialog.dataLayout != null, 10000));
        assertFalse(AppConfig.downloadDialog.isCancelable());
        RelativeLayout.LayoutParams box = (RelativeLayout.LayoutParams) AppConfig.downloadDialog.dataLayout.getLayoutParams();
        // The expected margins are the layout values scaled by com.config.AppConfig, which is a
        // different class from the imported rainbow.config.AppConfig.
        assertEquals((int) (com.config.AppConfig.widthScale * 473), box.leftMargin);
        assertEquals((int) (com.config.AppConfig.heightScale * 237), box.topMargin);
        // Passes only once the download finishes and the installer is started.
        assertNotNull(DownloadDialogTest.awaitInstaller(home));
    }

    @Test
    public void forcedUpdateAtStartCannotBeDismissedAndOkStartsTheDownload() throws Exception {
        MainActivity home = start("--conf", "update=2");
        VersionResultDialog forced = await(home, "DialogForceUpdate");
        // A forced update pauses the app, and the cancel button is hidden.
        assertTrue(AppConfig.isPaused);
        assertEquals(text(home, R.string.str_new_version), forced.infoText.getText().toString());
        assertEquals(View.GONE, forced.cancelButton.getVisibility());
        // BACK leaves the dialog in place; only OK dismisses it and starts the download, and the
        // home screen is still not released afterwards.
        Remote.press(forced.getDialog(), KeyEvent.KEYCODE_BACK);
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag("DialogForceUpdate"));
        Remote.press(forced.getDialog(), KeyEvent.KEYCODE_DPAD_CENTER);
        assertNull(home.getSupportFragmentManager().findFragmentByTag("DialogForceUpdate"));
        assertNotNull(AppConfig.downloadDialog);
        assertNotNull(DownloadDialogTest.awaitInstaller(home));
        assertFalse(Home.released(home));
    }

    /** A start the system rebuilds from its saved state (its process ended in the background) shows the offer and a download error again. */
    @Test
    public void offerAndErrorComeBackWithTheRebuiltStart() throws Exception {
        server = new StandIn("--conf", "update=1");
        server.start();
        // Built here rather than through start because the ActivityController is needed to save
        // the instance state.
        ActivityController<MainActivity> c = Home.start().windowFocusChanged(true);
        await(c.get(), "showVersionCheckResult");
        // The download error is shown directly over the offer, so that both tagged dialogs are
        // present when the state is saved.
        Navigator.showDownloadError(c.get(), R.string.net_error);
        await(c.get(), "downloadError");
        Bundle saved = new Bundle();
        c.saveInstanceState(saved);

        // setup(saved) runs the new activity's life cycle with the saved Bundle, as when the
        // system restores it, so that both dialogs must be rebuilt from the saved state.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup(saved).get();
        VersionDialog offer = (VersionDialog) again.getSupportFragmentManager().findFragmentByTag("showVersionCheckResult");
        // mode 1 centres the box
        assertTrue(((RelativeLayout.LayoutParams) offer.infoLayout.getLayoutParams()).getRules()[RelativeLayout.CENTER_IN_PARENT] != 0);
        VersionResultDialog error = (VersionResultDialog) again.getSupportFragmentManager().findFragmentByTag("downloadError");
        assertEquals(text(again, R.string.net_error), error.infoText.getText().toString());
    }
}
