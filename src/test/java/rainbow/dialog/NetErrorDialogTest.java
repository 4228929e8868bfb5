/*
 * Starts home with the server port held but unserved, or with no active network, and checks the
 * start-up error dialog tagged NETERROR. It checks the dialog's message, that BACK leaves it open
 * while OK finishes the activity, that a connectivity broadcast with network and server back
 * closes it, and that it is restored after the activity is rebuilt from saved state. The rule is
 * created per test, so each test begins with nothing listening, and only the second test brings
 * the server up with serve.
 */
package rainbow.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.KeyEvent;

import com.quavimex.epgletv.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import testsupport.ExitTrap;
import testsupport.Home;
import testsupport.Remote;
import testsupport.StandIn;

/** The start-up error dialog (NetErrorDialog from MainActivity) when the server can't be reached. */
@RunWith(RobolectricTestRunner.class)
public class NetErrorDialogTest {
    /** The port is held with no server on it until a test brings it up. */
    @Rule
    public StandIn server = StandIn.absent();

    @Before
    public void trapExit() {
        ExitTrap.install();
    }

    @After
    public void untrapExit() {
        ExitTrap.uninstall();
    }

    @Test
    public void unreachableServerShowsTheErrorWhichOnlyOkLeavesAndOkEndsTheApp() {
        MainActivity home = Home.start().windowFocusChanged(true).get();
        NetErrorDialog error = VersionDialogTest.await(home, "NETERROR");
        assertEquals("无法连接服务器", error.infoText.getText().toString());
        // BACK is consumed: the fragment stays under its tag.
        Remote.press(error.getDialog(), KeyEvent.KEYCODE_BACK);
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag("NETERROR"));
        Remote.press(error.getDialog(), KeyEvent.KEYCODE_DPAD_CENTER);
        // OK is the only key shown to leave the dialog, and it finishes the home activity.
        assertTrue(home.isFinishing());
    }

    @Test
    public void networkComingBackClosesTheErrorAndTheStartIsTriedAgain() throws Exception {
        // no network
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be put back after the no-network start.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network the dialog shows the network message, not the unreachable-server
        // one.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity home = Home.start().windowFocusChanged(true).get();
        NetErrorDialog error = VersionDialogTest.await(home, "NETERROR");
        assertEquals("请检查网络", error.infoText.getText().toString());

        // the network comes back, and the server with it
        server.serve();
        shadowOf(connectivity).setActiveNetworkInfo(network);
        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // A wait on a condition that is never true just lets 200 ms of queued work run before the
        // dialog is checked.
        Home.settle(() -> false, 200);
        assertNull(home.getSupportFragmentManager().findFragmentByTag("NETERROR"));
        assertTrue(Home.settle(() -> Home.released(home), 30000));
    }

    /** A start the system rebuilds from its saved state (its process ended in the background) shows the error again. */
    @Test
    public void errorComesBackWithTheRebuiltStart() {
        ActivityController<MainActivity> c = Home.start().windowFocusChanged(true);
        VersionDialogTest.await(c.get(), "NETERROR");
        Bundle saved = new Bundle();
        c.saveInstanceState(saved);

        // Built without an intent, as the start activity; the restored dialog keeps the
        // unreachable-server text.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup(saved).get();
        NetErrorDialog back = (NetErrorDialog) again.getSupportFragmentManager().findFragmentByTag("NETERROR");
        assertEquals("无法连接服务器", back.infoText.getText().toString());
    }
}
