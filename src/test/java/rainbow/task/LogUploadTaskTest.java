package rainbow.task;

import static android.view.KeyEvent.KEYCODE_DPAD_CENTER;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.quavimex.epgletv.activity.MainActivity;

import rainbow.db.MessageDao;
import testsupport.ExitTrap;
import testsupport.Home;
import testsupport.Loops;
import testsupport.Remote;
import testsupport.StandIn;

/** Issue 9 job 5: page and message events are queued and sent to url_log ({url_log}/log?15 segments). */
@RunWith(RobolectricTestRunner.class)
public class LogUploadTaskTest {
    @Rule
    public StandIn server = new StandIn();

    @Before
    public void setUp() {
        ExitTrap.install();
    }

    @After
    public void tearDown() throws Exception {
        ExitTrap.uninstall();
        Loops.stopAll(); // none of the app's timed loops runs on into the next test
    }

    /** type/event/id/info (segments 10-13) of each log line the stand-in received. */
    static List<String> received() {
        List<String> events = new ArrayList<String>();
        try (InputStream in = new URL(StandIn.URL + "_log").openStream()) {
            for (String line : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\n")) {
                String[] seg = line.split("/");
                if (seg.length == 15) {
                    events.add(seg[9] + "/" + seg[10] + "/" + seg[11] + "/" + seg[12]);
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return events;
    }

    @Test
    public void queuedPageAndMessageEventsReachTheLogServer() throws Exception {
        final MainActivity home = Home.open(30000).get();
        assertTrue(Home.settle(() -> Integer.valueOf(4).equals(MessageDao.execute(home, null, 100)), 10000));
        // The banner is shown (message 2, show) and closed with OK (click, 500).
        assertTrue(Loops.wake(ScheduledPollTask.class, 5000));
        Home.settle(() -> home.getSupportFragmentManager().findFragmentByTag("Message2") != null, 5000);
        Remote.press(((DialogFragment) home.getSupportFragmentManager().findFragmentByTag("Message2")).getDialog(),
                KEYCODE_DPAD_CENTER);

        // The next flush (every log_sendtime ms) sends the queue.
        assertTrue(Loops.wake(LogUploadTask.class, 5000));
        assertTrue(Home.settle(() -> received().contains("102/101/2/500"), 5000));
        List<String> events = received();
        assertTrue(events.toString(), events.contains("100/102/0/0"));   // app start
        assertTrue(events.toString(), events.contains("100/100/1/0"));   // home page 1 shown
        assertTrue(events.toString(), events.contains("102/100/2/0"));   // message 2 shown
    }
}
