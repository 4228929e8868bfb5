package rainbow.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.quavimex.epgletv.activity.MainActivity;

import rainbow.config.AppConfig;
import rainbow.db.MessageDao;
import rainbow.dialog.MessageDialog;
import rainbow.dialog.BannerMessageDialog;
import testsupport.ExitTrap;
import testsupport.Home;
import testsupport.Loops;
import testsupport.StandIn;

/** Issue 9 job 1: after the splash the four message loops poll, store and bring up the stand-in's messages. */
@RunWith(RobolectricTestRunner.class)
public class PollingTaskTest {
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

    static Fragment shown(MainActivity a, String tag, long timeoutMillis) {
        Home.settle(() -> a.getSupportFragmentManager().findFragmentByTag(tag) != null, timeoutMillis);
        return a.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void loopsStoreTheServersMessagesAndBringUpEachKind() throws Exception {
        final MainActivity home = Home.open(30000).get();
        // First poll (id 0): messages 1-4 stored; 5 is a command (etype 7) and is not.
        assertTrue(Home.settle(() -> Integer.valueOf(4).equals(MessageDao.execute(home, null, 100)), 10000));

        // Next poll sends the highest stored id, so nothing comes twice.
        assertTrue(Loops.wake(PollingTask.class, 5000));
        Thread.sleep(1000);
        List<?> banners = (List<?>) MessageDao.execute(home, null, 104);
        assertEquals(1, banners.size());

        // Start-up message (stype 1, ctype 2): a toast.
        assertTrue(Loops.wake(MessagePollTask.class, 5000));
        Home.settle(() -> ShadowToast.getTextOfLatestToast() != null, 5000);
        assertEquals("欢迎使用（占位消息）", ShadowToast.getTextOfLatestToast());

        // Timed banner (stype 2, res1 "*,*,*,*" matches this minute, ctype 3): BannerMessageDialog.
        assertTrue(Loops.wake(ScheduledPollTask.class, 5000));
        Fragment banner = shown(home, "Message2", 5000);
        assertTrue(banner instanceof BannerMessageDialog);
        assertTrue(shows(banner.getView(), "定时消息（占位）"));

        // Promotion (stype 4, ctype 4): MessageDialog, once per session.
        assertTrue(Loops.wake(PromoMessagePollTask.class, 5000));
        Fragment promo = shown(home, "Message1", 5000);
        assertTrue(promo instanceof MessageDialog);
        assertTrue(shows(promo.getView(), "点确定查看活动（占位）"));
        assertTrue(AppConfig.isPlaying); // which ends promotion polling for the session
    }

    /** Whether a TextView under root shows this text. */
    public static boolean shows(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
