package rainbow.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.quavimex.epgletv.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import rainbow.dispatch.Navigator;
import testsupport.ExitTrap;
import testsupport.Home;
import testsupport.Remote;
import testsupport.StandIn;

/** The activity web page (WebDialog) from the home page's activity tile (onclick 5, activity 401). */
@RunWith(RobolectricTestRunner.class)
public class WebDialogTest {
    @Rule
    public StandIn server = new StandIn();

    ActivityController<MainActivity> controller;
    MainActivity home;

    @Before
    public void openHome() {
        ExitTrap.install();
        controller = Home.open(30000).windowFocusChanged(true);
        home = controller.get();
        assertTrue(Home.released(home));
        // the first page's third tile is the activity
        Remote.press(home, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT);
    }

    @After
    public void untrapExit() {
        ExitTrap.uninstall();
    }

    WebDialog web() {
        return (WebDialog) home.getSupportFragmentManager().findFragmentByTag("web");
    }

    @Test
    public void activityTileShowsItsPageWhereBackGoesBackThenCloses() {
        Remote.press(home, KeyEvent.KEYCODE_DPAD_CENTER);
        WebDialog web = web();
        ShadowWebView page = shadowOf(web.webView);
        String url = StandIn.URL + "html/401.html";
        assertTrue(Home.settle(() -> url.equals(page.getLastLoadedUrl()), 10000));
        assertEquals(View.VISIBLE, web.promptLayout.getVisibility());
        // Robolectric's WebView loads nothing: the engine's part (the history entry, the end of the load) is
        // played here
        page.pushEntryToHistory(url);
        page.getWebViewClient().onPageFinished(web.webView, url);
        assertEquals(View.GONE, web.promptLayout.getVisibility());
        assertEquals(1f, web.webView.getAlpha(), 0f);

        // a link opens in the same view
        String link = StandIn.URL + "html/402.html";
        assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(web.webView, link));
        assertEquals(link, page.getLastLoadedUrl());
        page.pushEntryToHistory(link);
        // BACK on the page. Robolectric's WebView takes no focus and hands no key to its listener, so the key
        // the focused page gets on the box is given to that listener here.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(web.onKey(web.webView, KeyEvent.KEYCODE_BACK, back));
        assertEquals(url, web.webView.getUrl());
        assertNotNull(web());
        web.onKey(web.webView, KeyEvent.KEYCODE_BACK, back);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(web());
        assertFalse(Navigator.webShown);
    }

    @Test
    public void pageThatCannotBeFetchedIsToldAndClosed() {
        server.halt();
        Remote.press(home, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(Home.settle(() -> "连接服务器失败!!!".equals(ShadowToast.getTextOfLatestToast()), 20000));
        assertNull(web());
        assertFalse(Navigator.webShown);
    }

    /** A home screen the system rebuilds from its saved state (its process ended in the background) shows the page again. */
    @Test
    public void pageComesBackWithTheRebuiltHome() {
        Remote.press(home, KeyEvent.KEYCODE_DPAD_CENTER);
        String url = StandIn.URL + "html/401.html";
        assertTrue(Home.settle(() -> url.equals(shadowOf(web().webView).getLastLoadedUrl()), 10000));
        Bundle saved = new Bundle();
        controller.saveInstanceState(saved);

        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup(saved).get();
        WebDialog back = (WebDialog) again.getSupportFragmentManager().findFragmentByTag("web");
        assertTrue(Home.settle(() -> url.equals(shadowOf(back.webView).getLastLoadedUrl()), 10000));
    }
}
