/*
 * Checks that the home screen's bottom bar remembers where focus came from. A tile is reached by
 * DOWN, then DOWN moves to the search button and UP must return to that same tile, even after
 * RIGHT has moved focus to another tile. Finally OK on search starts ActivityGlobalSearch. key()
 * sends a raw press and release, waits, then reports the focused view.
 */
package rainbow.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;

import com.quavimex.epgletv.activity.ActivityGlobalSearch;
import com.quavimex.epgletv.activity.MainActivity;
import com.quavimex.epgletv.activity.R;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import testsupport.ExitTrap;
import testsupport.Home;
import testsupport.StandIn;

// The home screen's bottom bar (search, history, settings). Focus that comes down from a tile
// goes back up to that same tile; OK opens the button's screen.
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class ImageViewIndexBottomTest {
	@ClassRule
	public static StandIn server = new StandIn();

	private MainActivity home;

	@Before
	public void setUp() {
		ExitTrap.install();
		// Touch mode is turned off before the home opens so that D-pad focus is shown, and the
		// window is given focus so that keys reach it.
		new Instrumentation().setInTouchMode(false);
		ActivityController<MainActivity> controller = Home.open(30000);
		controller.windowFocusChanged(true);
		home = controller.get();
	}

	@After
	public void tearDown() {
		ExitTrap.uninstall();
	}

	private View key(int code) {
		View decor = home.getWindow().getDecorView();
		long t = SystemClock.uptimeMillis();
		// Sending keys through ViewRootImpl takes them along the window's normal focus path, not
		// to one chosen view.
		decor.getViewRootImpl().dispatchInputEvent(new KeyEvent(t, t, KeyEvent.ACTION_DOWN, code, 0));
		decor.getViewRootImpl().dispatchInputEvent(new KeyEvent(t, t, KeyEvent.ACTION_UP, code, 0));
		// The condition is never true, so this call only waits out its timeout.
		Home.settle(() -> false, 300);
		return decor.findFocus();
	}

	@Test
	public void upGoesBackToTheTileFocusCameFrom() {
		assertTrue(Home.released(home));
		View search = home.findViewById(R.id.img_search);
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		// Two DOWNs from the starting focus land on a tile, which is kept as the target that UP
		// must return to.
		View left = key(KeyEvent.KEYCODE_DPAD_DOWN);
		assertSame(search, key(KeyEvent.KEYCODE_DPAD_DOWN));
		assertSame(left, key(KeyEvent.KEYCODE_DPAD_UP));

		// Moving right to a different tile changes what the bar must return to.
		View middle = key(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertTrue(middle != left && middle instanceof IndexContentView);
		assertSame(search, key(KeyEvent.KEYCODE_DPAD_DOWN));
		assertSame(middle, key(KeyEvent.KEYCODE_DPAD_UP));

		key(KeyEvent.KEYCODE_DPAD_DOWN);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(ActivityGlobalSearch.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}
}
