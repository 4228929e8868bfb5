/*
 * Opens the KTV player from home and drives its song-picking dialog by remote keys: the hot list,
 * a song search and a singer search on the on-screen keyboard, and a singer's songs added to the
 * queue. texts flattens a view tree into the visible strings the assertions compare, and type
 * walks keyboard focus by comparing key ids. A further test binds hand-built replies straight to
 * the two list views to check paging when a reply holds fewer songs than its total. The last test
 * restores the singer's songs after the activity is rebuilt from saved state.
 */
package rainbow.dialog;

import static android.view.KeyEvent.KEYCODE_BACK;
import static android.view.KeyEvent.KEYCODE_DPAD_CENTER;
import static android.view.KeyEvent.KEYCODE_DPAD_DOWN;
import static android.view.KeyEvent.KEYCODE_DPAD_LEFT;
import static android.view.KeyEvent.KEYCODE_DPAD_RIGHT;
import static android.view.KeyEvent.KEYCODE_DPAD_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavimex.epgletv.activity.ActivityPlayer;
import com.quavimex.epgletv.activity.MainActivity;
import com.quavimex.epgletv.activity.R;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import rainbow.bean.InfoBase;
import rainbow.config.AppConfig;
import rainbow.dispatch.InfoBaseStore;
import rainbow.dispatch.Navigator;
import rainbow.player.PlaybackCallback;
import rainbow.ui.RelativeLayoutMusicListPlayer;
import rainbow.ui.RelativeLayoutMusicListPlayerKtv;
import testsupport.ExitTrap;
import testsupport.Home;
import testsupport.Player;
import testsupport.Remote;
import testsupport.StandIn;

/** 点歌 in the KTV player: the hot list, a song search by the on-screen keyboard, a singer's songs. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class SearchDialogTest {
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

    /** Visible texts under v, in order, joined by '|'. */
    static String texts(View v) {
        StringBuilder b = new StringBuilder();
        texts(v, b);
        return b.toString();
    }

    static void texts(View v, StringBuilder b) {
        // A hidden view drops its whole subtree, because the return skips its children.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts add nothing, so blank cells leave no empty field between the separators.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            b.append(((TextView) v).getText()).append('|');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), b);
            }
        }
    }

    /** OK on the keyboard key with this label, reached from the focused key by its up/down/left/right links. */
    static void type(Dialog d, int key) {
        // Key ids are compared by tens digit first, then by whole value. For example, going from
        // 10 to 33, the first loop presses DOWN until the focused id is in the thirties, and the
        // second presses RIGHT until it is 33.
        int at = Player.focused(d).getId();
        while (at / 10 != key / 10) {
            Remote.press(d, at / 10 < key / 10 ? KEYCODE_DPAD_DOWN : KEYCODE_DPAD_UP);
            at = Player.focused(d).getId();
        }
        while (at != key) {
            Remote.press(d, at < key ? KEYCODE_DPAD_RIGHT : KEYCODE_DPAD_LEFT);
            at = Player.focused(d).getId();
        }
        Remote.press(d, KEYCODE_DPAD_CENTER);
    }

    @Test
    public void hotListKeyboardSearchAndSingerSongsAddToTheQueue() {
        ActivityPlayer p = Player.openFromHome("103", KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN).get();
        assertTrue(Home.settle(() -> Player.surface(p).isPlaying(), 10000));
        KtvPlayerDialog control = (KtvPlayerDialog) p.getSupportFragmentManager().findFragmentByTag("ktvCOntrol");
        Remote.press(control.getDialog(), KEYCODE_DPAD_DOWN);
        // img_dg is reached with RIGHT in the overlay's button row, and CENTER opens the search
        // dialog.
        Player.moveTo(control.getDialog(), R.id.img_dg, KEYCODE_DPAD_RIGHT);
        Remote.press(control.getDialog(), KEYCODE_DPAD_CENTER);
        SearchDialog search = (SearchDialog) p.getSupportFragmentManager().findFragmentByTag("PlayerSearch");
        Dialog d = search.getDialog();

        // 热门歌曲 first: gedan 301 (ktv_hot_gedan), 7 rows
        assertTrue(Home.settle(() -> texts(search.hotList).startsWith("01|月光小路|林小雨|添加|02|晴天的风|"), 5000));
        assertEquals(View.GONE, search.keyboard.getVisibility());

        // 搜歌曲: H J on the keyboard, one second later the KTV songs matching
        Player.moveTo(d, R.id.rela1, KEYCODE_DPAD_RIGHT);
        // Moving to the rela1 tab shows the keyboard, and DOWN takes focus into it.
        assertEquals(View.VISIBLE, search.keyboard.getVisibility());
        Remote.press(d, KEYCODE_DPAD_DOWN);
        type(d, 10);
        type(d, 12);
        assertEquals("HJ", search.keyboard.getCurrentSearchStr());
        assertTrue(Home.settle(() -> texts(search.songList).equals("01|回家的路|王星辰|添加|"), 5000));
        // OK on its add button: into the queue, the player's next song
        type(d, 33);
        Remote.press(d, KEYCODE_DPAD_DOWN);
        Remote.press(d, KEYCODE_DPAD_CENTER);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(107), Player.songs(p, 3));
        assertEquals("当前歌曲 : 海边日记\n下首歌曲 : 回家的路", ((TextView) p.findViewById(R.id.text_music)).getText().toString());

        // 搜歌星: L X Y, then OK on the singer opens the singer's KTV songs over the search
        Player.moveTo(d, R.id.rela1, KEYCODE_DPAD_UP);
        // From rela1, RIGHT moves to the next tab, which shows the singer list.
        Remote.press(d, KEYCODE_DPAD_RIGHT);
        assertEquals(View.VISIBLE, search.singerList.getVisibility());
        Remote.press(d, KEYCODE_DPAD_DOWN);
        type(d, 14);
        type(d, 32);
        type(d, 33);
        assertTrue(Home.settle(() -> texts(search.singerList).contains("林小雨"), 5000));
        Remote.press(d, KEYCODE_DPAD_DOWN);
        Remote.press(d, KEYCODE_DPAD_CENTER);
        MusicListKtvDialog singer = (MusicListKtvDialog) p.getSupportFragmentManager().findFragmentByTag("showKTVSingerMusic");
        assertEquals("林小雨", singer.singerView.getText().toString());
        // While the singer's songs show, the keyboard's parent is fully transparent; BACK brings
        // its alpha back to 1.
        assertEquals(0f, ((View) search.keyboard.getParent()).getAlpha(), 0f);
        assertTrue(Home.settle(() -> texts(singer.listView).startsWith("01|海边日记|林小雨|添加|02|一起走|林小雨|添加|03|星期8|"), 5000));
        // DOWN then CENTER adds the second row, 109, after 107.
        Remote.press(singer.getDialog(), KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER);
        assertEquals(Arrays.asList(107, 109), Player.songs(p, 3));
        Remote.press(singer.getDialog(), KEYCODE_BACK);
        assertEquals(1f, ((View) search.keyboard.getParent()).getAlpha(), 0f);
    }

    /** A list's reply as kept: its request, a head with this total, and the songs held, named s1, s2, ... */
    static InfoBaseStore reply(String request, String head, int total, int held) {
        // Builds a store in the shape the list views bind: a request entry with keyword Y, id 201
        // and type 0, a head whose total may exceed what is held, then the held songs. For
        // example, held 5 gives ids 101 to 105 named s1 to s5, all with singer a.
        InfoBaseStore store = new InfoBaseStore();
        InfoBase req = new InfoBase(request);
        req.set("keyword", "Y");
        req.set("id", "201");
        req.set("type", "0");
        store.add(req);
        InfoBase h = new InfoBase(head);
        h.set("total", "" + total);
        store.add(h);
        for (int i = 1; i <= held; i++) {
            InfoBase song = new InfoBase("m_song");
            song.set("id", "" + (100 + i));
            song.set("cname", "s" + i);
            song.set("names_art", "a");
            store.add(song);
        }
        return store;
    }

    @Test
    public void aPageBeyondTheSongsHeldAsksForItsServerPageAndShowsOnlyTheSongsHeld() {
        MainActivity home = Home.open(30000).get();
        // a search reply holding 5 of 8 songs for "Y": display page 2 (songs 6-10) is in server page 1 (songs 1-10)
        RelativeLayoutMusicListPlayer songs = new RelativeLayoutMusicListPlayer(home);
        songs.initWithParent(home, 0);
        // Total 8 with 5 held: display page 2 starts at song 6, which is not held, so the view
        // must fetch server page 1.
        songs.bindSongs(reply("req_search", "resp_search", 8, 5), "Y", () -> { });
        final int[] request = new int[1];
        songs.setCurrentPage(2);
        // The id passed to notifyProgress is kept, and the wait ends once AppConfig.loadedPages
        // has that id as a key.
        songs.setCallback(new PlaybackCallback() {
            public void notifyProgress(int id, int max) {
                request[0] = id;
            }

            public void notifyState(int id) {
            }
        });
        assertTrue(Home.settle(() -> AppConfig.loadedPages.containsKey(request[0]), 10000));
        // The fetched reply is read from AppConfig.cachedMessages at index 0; page_num 1 and eight
        // songs show that the whole server page came back.
        InfoBaseStore fetched = (InfoBaseStore) AppConfig.cachedMessages.get(0);
        assertEquals("1", fetched.getFirst("req_search").get("page_num"));
        assertEquals(8, fetched.count("m_song"));

        // a reply whose total counts more songs than it holds: the page shows the songs held
        songs.bindSongs(reply("req_search", "resp_search", 8, 7), "Y", () -> { });
        // Total 8 with 7 held: page 2 shows songs 6 and 7 only, with no slot for song 8.
        assertEquals("06|s6|a|添加|07|s7|a|添加|", texts(songs));
        RelativeLayoutMusicListPlayerKtv singer = new RelativeLayoutMusicListPlayerKtv(home);
        singer.initWithParent(home);
        singer.setCurrentPage(3);
        // Page 3 is set before binding. Total 20 with 17 held shows only song 17, so page 3 begins
        // at (3 − 1) × 8 + 1 = 17, eight rows a page.
        singer.bindSongs(reply("req_getsingersong", "resp_getsingersong", 20, 17), () -> { });
        assertEquals("17|s17|a|添加|", texts(singer));
    }

    /** A player the system rebuilds from its saved state (its process ended in the background) shows the singer's songs again. */
    @Test
    public void singerSongsComeBackWithTheRebuiltPlayer() {
        ActivityController<ActivityPlayer> c = Player.openFromHome("103", KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN);
        ActivityPlayer p = c.get();
        // Waits for the overlay to hide before opening the singer's songs through Navigator.
        assertTrue(Home.settle(() -> p.getSupportFragmentManager().findFragmentByTag("ktvCOntrol") == null, 10000));
        InfoBase singer = new InfoBase("m_singer");
        singer.set("id", "201");
        singer.set("cname", "林小雨");
        Navigator.showSingerMusic(p, singer);
        Bundle saved = new Bundle();
        c.saveInstanceState(saved);

        // Rebuilt from the same intent and the saved bundle; the restored dialog loads its list
        // again, so its rows are waited for.
        ActivityPlayer again = Robolectric.buildActivity(ActivityPlayer.class, p.getIntent()).setup(saved).get();
        MusicListKtvDialog back = (MusicListKtvDialog) again.getSupportFragmentManager().findFragmentByTag("showKTVSingerMusic");
        assertEquals("林小雨", back.singerView.getText().toString());
        assertTrue(Home.settle(() -> texts(back.listView).startsWith("01|海边日记|林小雨|添加|"), 5000));
    }
}
