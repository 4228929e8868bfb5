/*
 * Drives the home screen's setting menu the way a remote would, by sending D-pad keys, and checks
 * the pages its five buttons open. Before each test the StandIn rule serves the data, ExitTrap is
 * installed and the home screen is opened and must report released. The helpers build on one
 * another: openSettings walks focus to img_setting and presses OK, pick opens the menu and moves
 * to a given button, and focusIn reads which button holds focus. Each test then finds the dialog
 * it opened by its fragment-manager tag and closes it with BACK, or checks that it closed by
 * itself.
 */
package rainbow.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.beans.BeanImgInfo;
import com.db.ImgInfoDao;
import com.quavimex.epgletv.activity.MainActivity;
import com.quavimex.epgletv.activity.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import rainbow.config.AppConfig;
import testsupport.ExitTrap;
import testsupport.Home;
import testsupport.Remote;
import testsupport.StandIn;

/** The setting menu from the home screen's img_setting, and the pages its buttons open. */
@RunWith(RobolectricTestRunner.class)
public class SettingDialogTest {
    /**
     * Serves the home screen's data for every test in this class, with no extra arguments.
     */
    @Rule
    public StandIn server = new StandIn();

    /**
     * Set in openHome, so each test starts from a freshly opened home screen.
     */
    MainActivity home;

    @Before
    public void openHome() {
        // Installed before the home screen opens, so that an exit attempted while it starts up is
        // already caught.
        ExitTrap.install();
        // Waits up to 30 seconds for the home screen and gives it window focus, so that key
        // presses reach its focused view.
        home = Home.open(30000).windowFocusChanged(true).get();
        // Every test assumes the home screen is ready for input; the test fails here if it is not.
        assertTrue(Home.released(home));
    }

    @After
    public void untrapExit() {
        // Undoes the trap installed in openHome, so that the next test class starts without it.
        ExitTrap.uninstall();
    }

    /** From the home screen down to the setting bar, right to img_setting, OK: the menu that opens. */
    static SettingDialog openSettings(MainActivity home) {
        // Presses DOWN until the focused view's parent is rela_setting, at most six times, so that
        // a layout where the bar is never reached cannot loop forever.
        for (int i = 0; i < 6 && Remote.focused(home).getParent() != home.findViewById(R.id.rela_setting); i++) {
            Remote.press(home, KeyEvent.KEYCODE_DPAD_DOWN);
        }
        // Then up to three RIGHT presses across the bar, stopping as soon as img_setting has
        // focus.
        for (int i = 0; i < 3 && Remote.focused(home).getId() != R.id.img_setting; i++) {
            Remote.press(home, KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        // OK on img_setting shows the menu; the lookup below returns null if no fragment is under
        // that tag.
        Remote.press(home, KeyEvent.KEYCODE_DPAD_CENTER);
        return (SettingDialog) home.getSupportFragmentManager().findFragmentByTag("mDialogSettingPick");
    }

    /** Opens the menu and presses OK on its button number n (1-5), reached with DOWN. */
    static SettingDialog pick(MainActivity home, int n) {
        // Button n is reached from the first one with n - 1 DOWN presses: n = 5 gives four
        // presses, and n = 1 gives none.
        SettingDialog menu = openSettings(home);
        for (int i = 1; i < n; i++) {
            Remote.press(menu.getDialog(), KeyEvent.KEYCODE_DPAD_DOWN);
        }
        // The menu is returned even though OK may close it or open another dialog over it, so
        // callers look up the page they expect by its own tag.
        Remote.press(menu.getDialog(), KeyEvent.KEYCODE_DPAD_CENTER);
        return menu;
    }

    static View focusIn(SettingDialog menu) {
        // Focus inside a dialog lives in the dialog's own window, so it is read from that window's
        // decor view rather than from the activity.
        return menu.getDialog().getWindow().getDecorView().findFocus();
    }

    @Test
    public void okOnSettingOpensTheMenuWhereDownWalksTheButtonsAndBackCloses() {
        // The menu opens with focus on bt1, and four DOWN presses bring focus to bt5, one button
        // per press.
        SettingDialog menu = openSettings(home);
        assertNotNull(menu);
        assertEquals(R.id.bt1, focusIn(menu).getId());
        // the focused button comes to the front without leaving its place
        Remote.press(menu.getDialog(), KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN,
                KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(R.id.bt5, focusIn(menu).getId());
        // BACK removes the menu's fragment entirely rather than only hiding it.
        Remote.press(menu.getDialog(), KeyEvent.KEYCODE_BACK);
        assertNull(home.getSupportFragmentManager().findFragmentByTag("mDialogSettingPick"));
        // closed, it opens again
        Remote.press(home, KeyEvent.KEYCODE_DPAD_CENTER);
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag("mDialogSettingPick"));
    }

    @Test
    public void aboutShowsTheAppVersionAndBrand() {
        // Button 5 opens the about page, whose text is expected exactly as shown, including the
        // doubled and tripled spaces.
        pick(home, 5);
        AboutDialog about = (AboutDialog) home.getSupportFragmentManager().findFragmentByTag("mDialogAbout");
        assertEquals("Version  1.0   rainbow_tv", about.versionView.getText().toString());
        Remote.press(about.getDialog(), KeyEvent.KEYCODE_BACK);
        assertNull(home.getSupportFragmentManager().findFragmentByTag("mDialogAbout"));
    }

    @Test
    public void feedbackShowsTheQrCodeFromTheServersImages() {
        // Button 1 opens the feedback page. The share URL is built from StandIn.URL, and the QR
        // image is loaded from it, so the test waits up to 10 seconds for the drawable to arrive.
        pick(home, 1);
        FeedbackDialog feedback = (FeedbackDialog) home.getSupportFragmentManager().findFragmentByTag("mDialogFeedBack");
        assertEquals("意见反馈", feedback.titleText.getText().toString());
        assertEquals(StandIn.URL + "img/common/weixin.jpg", AppConfig.shareUrl);
        assertTrue(Home.settle(() -> feedback.codeImage.getDrawable() != null, 10000));
        Remote.press(feedback.getDialog(), KeyEvent.KEYCODE_BACK);
        assertNull(home.getSupportFragmentManager().findFragmentByTag("mDialogFeedBack"));
    }

    @Test
    public void clearCacheDeletesTheCachedImagesAndTheHomePageLoadsItsOnesAgain() throws Exception {
        // Query 102 of ImgInfoDao returns the recorded cached images; the cast is unchecked, and
        // the test needs at least one entry for its checks to mean anything.
        ArrayList<BeanImgInfo> cached = (ArrayList<BeanImgInfo>) ImgInfoDao.dispatch(home, null, 102);
        assertFalse(cached.isEmpty());
        // every cached file marked, so a file that survives the clear shows
        for (BeanImgInfo info : cached) {
            // Overwrites each cached file with STALE, so that a file which survives the clear
            // unchanged can be told apart from one that was downloaded again.
            Files.write(new File(info.getLocalPath()).toPath(), STALE);
        }

        // Button 3 clears the cache; the toast confirms it and the menu closes by itself.
        pick(home, 3);
        assertTrue(Home.settle(() -> "清除完成".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertNull(home.getSupportFragmentManager().findFragmentByTag("mDialogSettingPick"));
        // the current page's images are fetched from the server again and recorded anew
        assertTrue(Home.settle(() -> !((ArrayList<?>) ImgInfoDao.dispatch(home, null, 102)).isEmpty(), 15000));
        for (BeanImgInfo info : cached) {
            File file = new File(info.getLocalPath());
            // A file passes if it was deleted or its content differs from STALE; it fails only if
            // it still holds the marker bytes.
            assertFalse(file.exists() && Arrays.equals(STALE, Files.readAllBytes(file.toPath())));
        }
    }

    /**
     * Marker content written into the cached files; any content other than real image bytes would
     * serve, since only equality with these bytes is checked.
     */
    static final byte[] STALE = "stale".getBytes(StandardCharsets.US_ASCII);
}
