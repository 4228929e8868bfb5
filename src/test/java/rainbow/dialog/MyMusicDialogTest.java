/*
 * Seeds two stored song lists, opens the KTV player from home, and drives the my-music dialog by
 * remote keys to check the queue and the sung list. Player.stored writes the lists before the
 * player opens. Player.songs reads them back: list 3 for the queue and list 2 for the sung list,
 * as the assertions use them. focusedRow reads the title from whichever row holds focus. Each key
 * step depends on the focus left by the one before, so the presses must keep their order.
 */
package rainbow.dialog;

import static android.view.KeyEvent.KEYCODE_DPAD_CENTER;
import static android.view.KeyEvent.KEYCODE_DPAD_DOWN;
import static android.view.KeyEvent.KEYCODE_DPAD_LEFT;
import static android.view.KeyEvent.KEYCODE_DPAD_RIGHT;
import static android.view.KeyEvent.KEYCODE_DPAD_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.quavimex.epgletv.activity.ActivityPlayer;
import com.quavimex.epgletv.activity.R;

import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import testsupport.ExitTrap;
import testsupport.Home;
import testsupport.Player;
import testsupport.Remote;
import testsupport.StandIn;

/** My music in the KTV player: the queue and the sung list, edited by the row buttons and clear. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class MyMusicDialogTest {
    @ClassRule
    public static StandIn server = new StandIn();

    @Before
    public void setUp() {
        ExitTrap.install();
        Player.registerMedia();
    }

    @After
    public void tearDown() {
        ExitTrap.uninstall();
    }

    /** The song name on the row holding focus. */
    static String focusedRow(Dialog d) {
        // The focused view is a button or cell inside a row, so its parent is the row whose
        // tv_name is read.
        View row = (View) Player.focused(d).getParent();
        return ((TextView) row.findViewById(R.id.tv_name)).getText().toString();
    }

    @Test
    public void queueAndSungListRowsAndClear() {
        // List 2 gets ids 111 and 113; list 3 gets 105, 107 and 109, each id followed by its
        // title.
        Player.stored(2, "111", "蓝色海洋", "113", "快乐节拍");
        Player.stored(3, "105", "春天来了", "107", "回家的路", "109", "一起走");
        ActivityPlayer p = Player.openFromHome("103", KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN).get();
        assertTrue(Home.settle(() -> Player.surface(p).isPlaying(), 10000));
        KtvPlayerDialog control = (KtvPlayerDialog) p.getSupportFragmentManager().findFragmentByTag("ktvCOntrol");
        Remote.press(control.getDialog(), KEYCODE_DPAD_DOWN);
        Player.moveTo(control.getDialog(), R.id.img_yd, KEYCODE_DPAD_LEFT);
        Remote.press(control.getDialog(), KEYCODE_DPAD_CENTER);
        MyMusicDialog my = (MyMusicDialog) p.getSupportFragmentManager().findFragmentByTag("PlayerMyMusic");
        Dialog d = my.getDialog();
        // The queue tab rela1 takes focus first, with the queue list shown.
        assertEquals(R.id.rela1, Player.focused(d).getId());
        assertEquals(View.VISIBLE, my.myList.getVisibility());

        // queue: add on the third row moves it to the top
        Remote.press(d, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN);
        assertEquals("一起走", focusedRow(d));
        // CENTER on the third row's add button moves 109 ahead of 105 and 107.
        Remote.press(d, KEYCODE_DPAD_CENTER);
        assertEquals(Arrays.asList(109, 105, 107), Player.songs(p, 3));
        // delete on a row removes it (focus stays on the third row)
        Player.moveTo(d, R.id.img_delete, KEYCODE_DPAD_RIGHT);
        assertEquals("回家的路", focusedRow(d));
        Remote.press(d, KEYCODE_DPAD_CENTER);
        assertEquals(Arrays.asList(109, 105), Player.songs(p, 3));

        // the sung list: add appends to the queue, delete removes the row
        Remote.press(d, KEYCODE_DPAD_UP, KEYCODE_DPAD_UP, KEYCODE_DPAD_UP, KEYCODE_DPAD_UP);
        // RIGHT to rela2 shows the sung list, which holds 103, the song being played, ahead of the
        // seeded 113 and 111.
        Player.moveTo(d, R.id.rela2, KEYCODE_DPAD_RIGHT);
        assertEquals(View.VISIBLE, my.historyList.getVisibility());
        assertEquals(Arrays.asList(103, 113, 111), Player.songs(p, 2));
        Remote.press(d, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN);
        assertEquals("快乐节拍", focusedRow(d));
        // CENTER on the row's add button shows the add toast and puts 113 at the end of the queue.
        Remote.press(d, KEYCODE_DPAD_CENTER);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(109, 105, 113), Player.songs(p, 3));
        // RIGHT moves to the row's delete button, and CENTER drops 113 from the sung list.
        Remote.press(d, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_CENTER);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(103, 111), Player.songs(p, 2));
        // texts yields each visible row as number, title, singer, then the delete and add labels.
        assertTrue(SearchDialogTest.texts(my.historyList).startsWith("01|海边日记|林小雨|删除|添加|02|蓝色海洋|"));

        // clear on each tab
        Player.moveTo(d, R.id.bt_clear, KEYCODE_DPAD_UP);
        // Clearing the sung list empties list 2 and leaves only the empty-list text.
        Remote.press(d, KEYCODE_DPAD_CENTER);
        assertEquals(Collections.emptyList(), Player.songs(p, 2));
        assertEquals("暂无歌曲|", SearchDialogTest.texts(my.historyList));
        Player.moveTo(d, R.id.rela1, KEYCODE_DPAD_LEFT);
        assertEquals(View.VISIBLE, my.myList.getVisibility());
        Remote.press(d, KEYCODE_DPAD_DOWN);
        Player.moveTo(d, R.id.bt_clear, KEYCODE_DPAD_UP);
        // Clearing the queue empties list 3; the player's now-and-next label then shows the
        // current song and no next one.
        Remote.press(d, KEYCODE_DPAD_CENTER);
        assertEquals(Collections.emptyList(), Player.songs(p, 3));
        assertEquals("当前歌曲 : 海边日记\n下首歌曲 : 无", ((TextView) p.findViewById(R.id.text_music)).getText().toString());
    }
}
