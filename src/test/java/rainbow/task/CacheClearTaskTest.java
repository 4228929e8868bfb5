package rainbow.task;

import static android.view.KeyEvent.KEYCODE_DPAD_CENTER;
import static android.view.KeyEvent.KEYCODE_DPAD_DOWN;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.db.ImgInfoDao;
import com.quavimex.epgletv.activity.MainActivity;

import rainbow.db.MessageDao;
import rainbow.dialog.MessageHistoryDialogTest;
import testsupport.Content;
import testsupport.ExitTrap;
import testsupport.Home;
import testsupport.Loops;
import testsupport.Remote;
import testsupport.StandIn;

/** Issue 9 job 3: the server's commands, and stored command messages, clear the image cache and the messages. */
@RunWith(RobolectricTestRunner.class)
public class CacheClearTaskTest {
    /** The stand-in's messages plus two stored commands (ctype 1): 7 stype 5 clears the image cache, 8 stype 6 the messages. */
    static final String[] STORED_COMMANDS = {Content.message(7, 5, 1, "清图片", "", 0, 0), Content.message(8, 6, 1, "清消息", "", 0, 0)};
    final String data = Content.withMessages(STORED_COMMANDS);
    @Rule
    public StandIn server = new StandIn("--data", data);

    @Before
    public void setUp() {
        ExitTrap.install();
    }

    @After
    public void tearDown() throws Exception {
        ExitTrap.uninstall();
        Loops.stopAll(); // none of the app's timed loops runs on into the next test
    }

    static boolean imagesCached(MainActivity home) {
        return !((List<?>) ImgInfoDao.dispatch(home, null, 102)).isEmpty();
    }

    /** Shows the banner (its image goes to the cache) and closes it again. */
    static void cacheAnImage(MainActivity home) throws Exception {
        assertTrue(Loops.wake(ScheduledPollTask.class, 5000));
        assertTrue(Home.settle(() -> home.getSupportFragmentManager().findFragmentByTag("Message2") != null
                && imagesCached(home), 10000));
        DialogFragment banner = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("Message2");
        Remote.press(banner.getDialog(), KEYCODE_DPAD_CENTER);
        Home.settle(() -> home.getSupportFragmentManager().findFragmentByTag("Message2") == null, 5000);
    }

    @Test
    public void serverCommandsClearTheImageCacheAndTheStoredMessages() throws Exception {
        final MainActivity home = MessageHistoryDialogTest.homeWithMessages(8);
        cacheAnImage(home);

        // The server now also has 9 (etype 7, eid 100) and 10 (etype 7, eid 101); the next poll brings them.
        server.halt();
        Files.copy(Paths.get(Content.withMessages(STORED_COMMANDS[0], STORED_COMMANDS[1], Content.message(9, 0, 0, "", "", 7, 100),
                Content.message(10, 0, 0, "", "", 7, 101))), Paths.get(data), StandardCopyOption.REPLACE_EXISTING);
        server.serve();
        assertTrue(Loops.wake(PollingTask.class, 10000));
        assertTrue(Home.settle(() -> !imagesCached(home) && MessageDao.execute(home, null, 100) == null, 10000));
    }

    @Test
    public void storedCommandMessagesDoTheSameFromTheHistory() throws Exception {
        final MainActivity home = MessageHistoryDialogTest.homeWithMessages(8);
        cacheAnImage(home);
        DialogFragment history = MessageHistoryDialogTest.openHistory(home);

        // Rows: 3, 4, 7, 8. OK on 7 (stype 5) clears the image cache; the messages stay.
        Remote.press(history.getDialog(), KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER);
        assertTrue(Home.settle(() -> !imagesCached(home), 5000));
        assertFalse(MessageDao.execute(home, null, 100) == null);

        // OK on 8 (stype 6) deletes the stored messages.
        Remote.press(history.getDialog(), KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER);
        assertTrue(Home.settle(() -> MessageDao.execute(home, null, 100) == null, 5000));
        assertNull(MessageDao.execute(home, null, 105));
    }
}
