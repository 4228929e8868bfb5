package rainbow.dialog;

import static android.view.KeyEvent.KEYCODE_DPAD_CENTER;
import static android.view.KeyEvent.KEYCODE_DPAD_DOWN;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import java.lang.reflect.Proxy;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.quavimex.epgletv.activity.ActivityMusicList;
import com.quavimex.epgletv.activity.ActivityPlayer;
import com.quavimex.epgletv.activity.MainActivity;

import rainbow.bean.BeanMessage;
import rainbow.config.AppConfig;
import rainbow.db.MessageDao;
import rainbow.dispatch.MessageDispatcher;
import rainbow.dispatch.Navigator;
import rainbow.player.PlayerState;
import rainbow.task.MessagePollTask;
import rainbow.task.PromoMessagePollTask;
import rainbow.task.PollingTaskTest;
import rainbow.task.ScheduledPollTask;
import testsupport.Content;
import testsupport.ExitTrap;
import testsupport.Home;
import testsupport.Loops;
import testsupport.Remote;
import testsupport.StandIn;

/** Issue 9 job 2: messages show by ctype, one after another, each showing counting down; OK runs the message's action. */
@RunWith(RobolectricTestRunner.class)
public class MessageDialogTest {
    /** The stand-in's messages plus 6: a ctype-4 message whose OK opens gedan 301 (history only, stype 3). */
    @Rule
    public StandIn server = new StandIn("--data", Content.withMessages(Content.message(6, 3, 4, "歌单推荐", "3", 0, 301)));

    @Before
    public void setUp() {
        ExitTrap.install();
    }

    @After
    public void tearDown() throws Exception {
        ExitTrap.uninstall();
        Loops.stopAll(); // none of the app's timed loops runs on into the next test
    }

    /** The dialog under tag once it is another than before (null: any). */
    static DialogFragment shown(MainActivity a, String tag, Fragment before) {
        Home.settle(() -> a.getSupportFragmentManager().findFragmentByTag(tag) != null
                && a.getSupportFragmentManager().findFragmentByTag(tag) != before, 5000);
        Fragment f = a.getSupportFragmentManager().findFragmentByTag(tag);
        return f == before ? null : (DialogFragment) f;
    }

    static void ok(DialogFragment dialog) {
        Remote.press(dialog.getDialog(), KEYCODE_DPAD_CENTER);
        Home.settle(() -> dialog.getDialog() == null || !dialog.getDialog().isShowing(), 5000);
    }

    @Test
    public void queuedMessagesShowInTurnAndEachShowingCountsDown() throws Exception {
        final MainActivity home = MessageHistoryDialogTest.homeWithMessages(6);
        // The banner (ctype 3) shows; the start-up toast (ctype 2) arriving meanwhile waits behind it.
        assertTrue(Loops.wake(ScheduledPollTask.class, 5000));
        DialogFragment banner = shown(home, "Message2", null);
        assertTrue(banner instanceof BannerMessageDialog);
        int toasts = ShadowToast.shownToastCount();
        assertTrue(Loops.wake(MessagePollTask.class, 5000));
        assertTrue(Home.settle(() -> AppConfig.pendingItems.size() == 2, 5000));
        assertEquals(toasts, ShadowToast.shownToastCount());

        // OK closes it: its count goes 5 → 4 and the queued toast follows.
        ok(banner);
        assertEquals(4, ((BeanMessage) ((List<?>) MessageDao.execute(home, null, 104)).get(0)).getCount());
        Home.settle(() -> ShadowToast.shownToastCount() > toasts, 5000);
        assertEquals("欢迎使用（占位消息）", ShadowToast.getTextOfLatestToast());

        // The queue is free again: the banner's next round shows it anew.
        assertTrue(Loops.wake(ScheduledPollTask.class, 5000));
        DialogFragment again = shown(home, "Message2", banner);
        ok(again);

        // The promotion (ctype 4, onclick 5): OK opens its web page; closing that uses up its one showing.
        assertTrue(Loops.wake(PromoMessagePollTask.class, 5000));
        DialogFragment promo = shown(home, "Message1", null);
        assertTrue(promo instanceof MessageDialog);
        ok(promo);
        DialogFragment web = shown(home, "web", null);
        assertTrue(web instanceof WebDialog);
        Remote.press(web.getDialog(), KeyEvent.KEYCODE_BACK);
        assertTrue(Home.settle(() -> MessageDao.execute(home, null, 103) == null, 5000));
    }

    @Test
    public void okPlaysTheMessagesSongOrOpensItsSongList() {
        MainActivity home = MessageHistoryDialogTest.homeWithMessages(6);
        DialogFragment history = MessageHistoryDialogTest.openHistory(home);

        // Message 4: onclick 2, etype 3 → the KTV player (type 2) with song 103.
        Remote.press(history.getDialog(), KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER);
        DialogFragment song = shown(home, "Message1", null);
        ok(song);
        Intent player = shadowOf(home).getNextStartedActivity();
        assertEquals(ActivityPlayer.class.getName(), player.getComponent().getClassName());
        assertEquals(2, player.getIntExtra("type", 0));
        assertEquals("103", AppConfig.currentInfo.get("eid"));

        // Message 6: onclick 3 → the song list of gedan 301.
        Remote.press(history.getDialog(), KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER);
        ok(shown(home, "Message1", song));
        Intent list = shadowOf(home).getNextStartedActivity();
        assertEquals(ActivityMusicList.class.getName(), list.getComponent().getClassName());
        assertEquals("301", list.getBundleExtra("Bundle").getString("eid"));
    }

    static BeanMessage message(int id, int ctype) {
        BeanMessage m = new BeanMessage();
        m.setMessageId(id);
        m.setCtype(ctype);
        m.setBody("消息" + id);
        m.setW0(400);
        m.setX0(-1);
        m.setY0(-1);
        return m;
    }

    /** MessageDispatcher sends the queue's head first and one message at a time; emptying the queue frees it. */
    @Test
    public void queuedMessagesGoOutHeadFirstOneAtATime() throws Exception {
        MainActivity home = MessageHistoryDialogTest.homeWithMessages(6);
        Loops.stopAll();
        AppConfig.pendingItems.clear();
        // 21 (toast) and 22 (dialog) wait while a player is open; 23 arrives after it closed
        AppConfig.player = (PlayerState) Proxy.newProxyInstance(PlayerState.class.getClassLoader(),
                new Class<?>[] {PlayerState.class}, (proxy, method, args) -> null);
        MessageDispatcher.handleMessage(1, message(21, 2));
        MessageDispatcher.handleMessage(1, message(22, 4));
        AppConfig.player = null;
        MessageDispatcher.handleMessage(1, message(23, 2));
        assertTrue(ShadowToast.showedToast("消息21"));
        assertFalse(ShadowToast.showedToast("消息23"));
        DialogFragment dialog = shown(home, "Message1", null);

        // 24 waits while 22 shows; closing 22 sends 23 and 24
        MessageDispatcher.handleMessage(1, message(24, 2));
        Home.frames(home, 200);
        assertSame(dialog, home.getSupportFragmentManager().findFragmentByTag("Message1"));
        assertFalse(ShadowToast.showedToast("消息24"));
        ok(dialog);
        assertTrue(Home.settle(() -> ShadowToast.showedToast("消息24"), 5000));
        assertTrue(ShadowToast.showedToast("消息23"));

        // the queue emptied while 25 shows: once 25 closes, 26 goes out
        MessageDispatcher.handleMessage(1, message(25, 4));
        dialog = shown(home, "Message1", dialog);
        MessageDispatcher.handleMessage(4, null);
        ok(dialog);
        Home.settle(() -> home.getSupportFragmentManager().findFragmentByTag("Message1") == null, 5000);
        MessageDispatcher.handleMessage(1, message(26, 2));
        assertTrue(ShadowToast.showedToast("消息26"));
    }

    /** A home screen the system rebuilds from its saved state (its process ended in the background) shows the messages again. */
    @Test
    public void messagesComeBackWithTheRebuiltHome() throws Exception {
        ActivityController<MainActivity> c = Home.open(30000).windowFocusChanged(true);
        Loops.stopAll();
        MessageDispatcher.handleMessage(1, message(21, 4));
        shown(c.get(), "Message1", null);
        Navigator.dispatchMessage(c.get(), message(22, 3));
        shown(c.get(), "Message2", null);
        Bundle saved = new Bundle();
        c.saveInstanceState(saved);

        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup(saved).get();
        Fragment back = again.getSupportFragmentManager().findFragmentByTag("Message1");
        assertTrue(PollingTaskTest.shows(back.getView(), "消息21"));
        assertTrue(PollingTaskTest.shows(again.getSupportFragmentManager().findFragmentByTag("Message2").getView(), "消息22"));
    }
}
