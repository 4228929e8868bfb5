/*
 * Opens the home screen and drives it with simulated remote keys to the settings dialog and then
 * the message history dialog, and checks that dialog's rows, paging arrows and row focus
 * behaviour. homeWithMessages first waits until the app's message store reports the highest
 * expected id. openHistory then walks the focus there by key presses. rows and row read the
 * dialog's list container, so each test calls them in that order. The server rule is built per
 * test with nine extra messages, and every test is bracketed by the exit trap, with the app's
 * timed loops stopped afterwards.
 */
package rainbow.dialog;

import static android.view.KeyEvent.KEYCODE_DPAD_CENTER;
import static android.view.KeyEvent.KEYCODE_DPAD_DOWN;
import static android.view.KeyEvent.KEYCODE_DPAD_RIGHT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.quavimex.epgletv.activity.MainActivity;
import com.quavimex.epgletv.activity.R;

import rainbow.db.MessageDao;
import rainbow.task.PollingTaskTest;
import testsupport.Content;
import testsupport.ExitTrap;
import testsupport.Home;
import testsupport.Loops;
import testsupport.Remote;
import testsupport.StandIn;

/** Issue 9 job 4: settings → history messages lists the stored messages; OK re-opens one; LEFT/RIGHT page. */
@RunWith(RobolectricTestRunner.class)
public class MessageHistoryDialogTest {
    /** The stand-in's messages plus nine more for the history (stype 3): eleven rows, two pages of eight. */
    @Rule
    public StandIn server = new StandIn("--data", Content.withMessages(Content.message(6, 3, 4, "歌单推荐", "3", 0, 301),
            Content.message(7, 3, 2, "m7", "", 0, 0), Content.message(8, 3, 2, "m8", "", 0, 0),
            Content.message(9, 3, 2, "m9", "", 0, 0), Content.message(10, 3, 2, "m10", "", 0, 0),
            Content.message(11, 3, 2, "m11", "", 0, 0), Content.message(12, 3, 2, "m12", "", 0, 0),
            Content.message(13, 3, 2, "m13", "", 0, 0), Content.message(14, 3, 2, "m14", "", 0, 0)));

    /**
     * Paired with uninstall in tearDown, so the trap is in place only while one test runs.
     */
    @Before
    public void setUp() {
        ExitTrap.install();
    }

    @After
    public void tearDown() throws Exception {
        ExitTrap.uninstall();
        Loops.stopAll(); // none of the app's timed loops runs on into the next test
    }

    /**
     * Waits up to 5000 ms for a fragment with this tag to be added, then returns it; if it never
     * appears the lookup gives null, which the cast lets through to the caller.
     */
    static DialogFragment shown(MainActivity a, String tag) {
        Home.settle(() -> a.getSupportFragmentManager().findFragmentByTag(tag) != null, 5000);
        return (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Home once the first poll has stored messages up to lastId. */
    public static MainActivity homeWithMessages(int lastId) {
        // Allows up to 30 s to open home, then delivers a window-focus gain to the activity before
        // any key is pressed.
        final MainActivity home = Home.open(30000).windowFocusChanged(true).get();
        // The value MessageDao.execute returns is compared as an Integer, so the wait ends only
        // when it equals lastId exactly. For example, 14 is the highest id among the messages this
        // test's rule adds, and the test fails if that is not reached within 10 s.
        assertTrue(Home.settle(() -> Integer.valueOf(lastId).equals(MessageDao.execute(home, null, 100)), 10000));
        return home;
    }

    /** From home: DOWN to the bottom bar, RIGHT to settings, OK; DOWN to "history messages", OK; rows loaded. */
    public static DialogFragment openHistory(MainActivity home) {
        View search = home.findViewById(R.id.img_search);
        // At most six DOWN presses, stopping as soon as the search image has focus, so the loop
        // copes with different starting focus but always ends.
        for (int i = 0; i < 6 && !search.hasFocus(); i++) {
            Remote.press(home, KEYCODE_DPAD_DOWN);
        }
        // From the search image, two RIGHT presses reach the settings entry and CENTER opens it.
        Remote.press(home, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_CENTER);
        DialogFragment settings = shown(home, "mDialogSettingPick");
        View bt2 = settings.getView().findViewById(R.id.bt2);
        // At most four DOWN presses inside the settings dialog; the assertion after the loop turns
        // a miss into a clear message instead of a failure further on.
        for (int i = 0; i < 4 && !bt2.hasFocus(); i++) {
            Remote.press(settings.getDialog(), KEYCODE_DPAD_DOWN);
        }
        assertTrue("settings: DOWN reaches the history button", bt2.hasFocus());
        Remote.press(settings.getDialog(), KEYCODE_DPAD_CENTER);
        final DialogFragment history = shown(home, "ShowHistoryMsg");
        // The history list is filled after the dialog shows, so waiting for at least one child
        // keeps row reads from running against an empty list.
        Home.settle(() -> rows(history).getChildCount() > 0, 5000);
        return history;
    }

    /**
     * The list container's first child is the group of row views, so index i is the i-th slot on
     * the current page, not the i-th message.
     */
    static ViewGroup rows(DialogFragment history) {
        return (ViewGroup) ((ViewGroup) history.getView().findViewById(R.id.rela_list)).getChildAt(0);
    }

    /**
     * Reads the row's name text: a two-digit number counted within the page, two spaces, then the
     * title.
     */
    static String row(DialogFragment history, int i) {
        return ((TextView) rows(history).getChildAt(i).findViewById(R.id.tv_name)).getText().toString();
    }

    @Test
    public void listsTheStoredMessagesAndOkReopensOne() {
        MainActivity home = homeWithMessages(14);
        DialogFragment history = openHistory(home);
        // Active messages other than start-up (1) and banners (2), in arrival order, eight a page.
        assertEquals("01  新年活动", row(history, 0));
        assertEquals("02  推荐歌曲", row(history, 1));
        // Eight children means the first page is full: eleven rows at eight a page leave three for
        // page 2.
        assertEquals(8, rows(history).getChildCount());
        // The first row holds focus as soon as the dialog opens.
        assertTrue(rows(history).getChildAt(0).hasFocus());

        // DOWN moves to the second row, and CENTER opens that message in a dialog tagged Message1,
        // whose view must contain the checked text.
        Remote.press(history.getDialog(), KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER);
        DialogFragment message = shown(home, "Message1");
        assertTrue(message instanceof MessageDialog);
        assertTrue(PollingTaskTest.shows(message.getView(), "点确定演唱（占位）"));
    }

    @Test
    public void rightAndLeftTurnThePageAndTheArrowsShowWhereMoreIs() {
        DialogFragment history = openHistory(homeWithMessages(14));
        View list = history.getView().findViewById(R.id.rela_list);
        ImageView right = (ImageView) list.findViewById(R.id.img_list_right);
        ImageView left = (ImageView) list.findViewById(R.id.img_list_left);
        // On the first page only the right arrow shows, because more rows follow and none come
        // before.
        assertNotNull(right.getDrawable());
        assertEquals(View.VISIBLE, right.getVisibility());
        assertEquals(View.GONE, left.getVisibility());

        Remote.press(history.getDialog(), KEYCODE_DPAD_RIGHT);
        // Page 2 holds rows 9-11 (messages 12-14), numbered from 01 again.
        assertEquals("01  m12", row(history, 0));
        // Unused slots are hidden rather than removed. Page 2 holds 11 minus 8 = 3 rows, so slot
        // index 2 is visible and slot 3 is gone.
        assertEquals(View.VISIBLE, rows(history).getChildAt(2).getVisibility());
        assertEquals(View.GONE, rows(history).getChildAt(3).getVisibility());
        assertEquals(View.VISIBLE, left.getVisibility());
        assertEquals(View.GONE, right.getVisibility());

        // LEFT goes back to page 1, whose numbering again starts at 01.
        Remote.press(history.getDialog(), android.view.KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals("01  新年活动", row(history, 0));
    }

    /** Focus in and out again leaves a row as it was (the screen's scale is fractional); the row tells its focus listener. */
    @Test
    public void aRowKeepsItsSizeOverFocusChangesAndTellsItsFocusListener() {
        DialogFragment history = openHistory(homeWithMessages(14));
        View second = rows(history).getChildAt(1);
        // A copy is taken because comparing against the live params object would compare it with
        // itself.
        ViewGroup.MarginLayoutParams before = new ViewGroup.MarginLayoutParams(
                (ViewGroup.MarginLayoutParams) second.getLayoutParams());
        final java.util.List<Boolean> seen = new java.util.ArrayList<Boolean>();
        second.setOnFocusChangeListener((v, has) -> seen.add(has));
        // DOWN moves focus from row 0 to row 1 and UP moves it back, twice, so row 1 gains and
        // loses focus twice, giving true, false, true, false.
        Remote.press(history.getDialog(), KEYCODE_DPAD_DOWN, android.view.KeyEvent.KEYCODE_DPAD_UP,
                KEYCODE_DPAD_DOWN, android.view.KeyEvent.KEYCODE_DPAD_UP);
        // Any size left over after two round trips at the fractional scale would show up here as a
        // different height or top margin.
        assertEquals(before.height, second.getLayoutParams().height);
        assertEquals(before.topMargin, ((ViewGroup.MarginLayoutParams) second.getLayoutParams()).topMargin);
        assertEquals(java.util.Arrays.asList(true, false, true, false), seen);
    }
}
