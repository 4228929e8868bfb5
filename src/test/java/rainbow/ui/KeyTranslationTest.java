package rainbow.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.hardware.input.InputManagerGlobal;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.quavimex.epgletv.activity.MainActivity;
import com.quavimex.epgletv.activity.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputManagerGlobal;

import testsupport.ExitTrap;
import testsupport.Home;
import testsupport.StandIn;

// On a touch screen the home screen's root (FrameLayoutTop) turns touches into remote keys,
// which KeyEventTask injects through Instrumentation on ImageExecutor's fourth pool.
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi", shadows = KeyTranslationTest.SystemInput.class)
public class KeyTranslationTest {
	@ClassRule
	public static StandIn server = new StandIn();

	static final List<KeyEvent> injected = new CopyOnWriteArrayList<KeyEvent>();

	// The system's input service: keeps each key the app injects.
	@Implements(value = InputManagerGlobal.class, isInAndroidSdk = false)
	public static class SystemInput extends ShadowInputManagerGlobal {
		@Implementation
		protected boolean injectInputEvent(InputEvent event, int mode) {
			injected.add((KeyEvent) event);
			return true;
		}
	}

	@Before
	public void setUp() {
		ExitTrap.install();
		injected.clear();
	}

	@After
	public void tearDown() {
		ExitTrap.uninstall();
	}

	// A finger put down at (x, y) and lifted dx, dy further, where no view of the screen takes it, so
	// it reaches the root's onTouchEvent; returns the key codes injected for it (key up negative).
	private static List<Integer> touch(MainActivity home, float x, float y, float dx, float dy) {
		View root = home.findViewById(R.id.container);
		long t = SystemClock.uptimeMillis();
		injected.clear();
		root.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		root.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
		Home.settle(() -> injected.size() >= 2, 3000);
		List<Integer> codes = new ArrayList<Integer>();
		for (KeyEvent k : injected)
			codes.add(k.getAction() == KeyEvent.ACTION_DOWN ? k.getKeyCode() : -k.getKeyCode());
		return codes;
	}

	// A tap (moves up to 30 px) is OK; a swipe is the D-pad key of its longer axis.
	@Test
	public void touchesBecomeRemoteKeys() {
		MainActivity home = Home.open(30000).get();
		assertTrue(Home.released(home));
		int ok = KeyEvent.KEYCODE_DPAD_CENTER;
		assertEquals(Arrays.asList(ok, -ok), touch(home, 600, 400, 0, 0));
		assertEquals(Arrays.asList(ok, -ok), touch(home, 600, 400, 10, -20));
		int right = KeyEvent.KEYCODE_DPAD_RIGHT;
		assertEquals(Arrays.asList(right, -right), touch(home, 600, 400, 200, 40));
		int left = KeyEvent.KEYCODE_DPAD_LEFT;
		assertEquals(Arrays.asList(left, -left), touch(home, 600, 400, -200, -40));
		int up = KeyEvent.KEYCODE_DPAD_UP;
		assertEquals(Arrays.asList(up, -up), touch(home, 600, 400, 40, -200));
		int down = KeyEvent.KEYCODE_DPAD_DOWN;
		assertEquals(Arrays.asList(down, -down), touch(home, 600, 400, -40, 200));
	}

	// Without a touch screen the touches are left to the views: nothing is injected.
	@Test
	public void noTranslationWithoutTouchScreen() {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setSystemFeature(PackageManager.FEATURE_TOUCHSCREEN, false);
		MainActivity home = Home.open(30000).get();
		assertTrue(Home.released(home));
		assertEquals(new ArrayList<Integer>(), touch(home, 600, 400, 0, 0));
	}
}
