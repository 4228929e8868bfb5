package rainbow.listener;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Instrumentation;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;

import com.quavimex.epgletv.activity.ActivityGlobalSearch;
import com.quavimex.epgletv.activity.R;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import testsupport.ExitTrap;
import testsupport.Home;
import testsupport.StandIn;

// UP on a key of the search keyboard's top row goes to the current search tab, and DOWN from
// the tab comes back to that same key.
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class KeyCodeListenerTest {
	@ClassRule
	public static StandIn server = new StandIn();

	private ActivityGlobalSearch search;

	@Before
	public void setUp() {
		ExitTrap.install();
		new Instrumentation().setInTouchMode(false);
		ActivityController<ActivityGlobalSearch> controller = Robolectric.buildActivity(ActivityGlobalSearch.class).setup();
		controller.windowFocusChanged(true);
		search = controller.get();
		Home.settle(() -> false, 500);
	}

	@After
	public void tearDown() {
		ExitTrap.uninstall();
	}

	private View key(int code) {
		View decor = search.getWindow().getDecorView();
		long t = SystemClock.uptimeMillis();
		decor.getViewRootImpl().dispatchInputEvent(new KeyEvent(t, t, KeyEvent.ACTION_DOWN, code, 0));
		decor.getViewRootImpl().dispatchInputEvent(new KeyEvent(t, t, KeyEvent.ACTION_UP, code, 0));
		Home.settle(() -> false, 300);
		return decor.findFocus();
	}

	@Test
	public void upFromTopRowKeyGoesToTabAndDownComesBack() {
		View keyboard = search.findViewById(R.id.frame_keyboard);
		View navigation = search.findViewById(R.id.rela_search_navigation);
		View top = keyboard.findViewById(8);
		top.requestFocus();
		View tab = key(KeyEvent.KEYCODE_DPAD_UP);
		assertTrue(tab != null && tab.getParent() != null && isInside(tab, navigation));
		assertSame(top, key(KeyEvent.KEYCODE_DPAD_DOWN));
	}

	private static boolean isInside(View v, View parent) {
		for (Object p = v; p instanceof View; p = ((View) p).getParent())
			if (p == parent)
				return true;
		return false;
	}
}
