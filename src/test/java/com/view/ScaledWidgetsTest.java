/*
 * Robolectric tests check two behaviours of the custom widgets on a 1920x1080 landscape screen.
 * First, pixel sizes and padding from layout attributes are rescaled by AppConfig.widthScale.
 * Second, focus changes report codes to a ViewEventListener and enlarge the view. setUp raises
 * AppConfig.needScreenInit and calls ScreenInitializer.initScreen before any widget is built or
 * attached, because every expected size is derived from the scale that call leaves in AppConfig.
 * Each test builds widgets from AttributeSets made with Robolectric, adds them to the shared root
 * layout and idles the main looper before asserting, so work posted during attach has run.
 */
package com.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.config.AppConfig;
import com.gif.GifView;
import com.listener.BitmapStateListener;
import com.listener.ViewEventListener;
import com.quavimex.epgletv.activity.R;
import com.util.ScreenInitializer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The mdpi qualifier keeps density at 1, so the screen is 1920 x 1080 px and the tests expect a
 * width scale of exactly 1.5.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class ScaledWidgetsTest {

	/**
	 * The resumed activity that hosts every widget; it also serves as the Context for their
	 * constructors.
	 */
	private Activity activity;
	/**
	 * Content view of the activity; attach adds each widget here so it has a parent and a window
	 * and can take focus.
	 */
	private FrameLayout root;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Raised before initScreen; the tests below depend on that call setting
		// AppConfig.widthScale for this screen.
		AppConfig.needScreenInit = true;
		ScreenInitializer.initScreen(activity);
		root = new FrameLayout(activity);
		activity.setContentView(root);
	}

	/**
	 * The 10 x 10 params are deliberately wrong: the tests expect the widget to replace them with
	 * its own scaled size. The looper is idled so callbacks posted while attaching have run before
	 * any assert.
	 */
	private void attach(View v) {
		root.addView(v, new FrameLayout.LayoutParams(10, 10));
		ShadowLooper.idleMainLooper();
	}

	// A 300px x 100px ImageViewBase on a 1920x1080 screen is 450 x 150; focus sends the
	// focus drawable through the listener and grows the view by the focus scale on each side.
	@Test
	public void imageViewBaseScalesAndSwapsDrawableOnFocus() {
		// Precondition for the numbers below: 300 x 1.5 = 450 and 100 x 1.5 = 150.
		assertEquals(1.5f, AppConfig.widthScale, 0.001f);
		AttributeSet attrs = Robolectric.buildAttributeSet()
				.addAttribute(android.R.attr.layout_width, "300px")
				.addAttribute(android.R.attr.layout_height, "100px").build();
		ImageViewBase view = new ImageViewBase(activity, attrs);
		view.setFocusableInTouchMode(true);
		attach(view);
		assertEquals(450, view.getLayoutParams().width);
		assertEquals(150, view.getLayoutParams().height);

		final List<Integer> events = new ArrayList<Integer>();
		// Records every code in arrival order, so the first and last entries can be checked.
		ViewEventListener listener = new ViewEventListener() {
			public void onViewEvent(View v, int code) {
				events.add(code);
			}

			public boolean isClosed() {
				return false;
			}
		};
		// A focus scale of 5 per side takes the width from 450 to 450 + 2 x 5 = 460 while focused.
		view.setFocusScale(5, 5);
		// Code 11 is expected before focus and again once focus leaves; 22 is expected as the last
		// code while the view is focused.
		view.setDrawableSize(listener, 11, 22);
		assertTrue(view.requestFocus());
		assertEquals(Integer.valueOf(11), events.get(0));
		assertEquals(Integer.valueOf(22), events.get(events.size() - 1));
		assertEquals(460, view.getLayoutParams().width);
		// Focusing a second attached view is what takes focus away; the width is then expected
		// back at the unfocused 450.
		View other = new View(activity);
		other.setFocusableInTouchMode(true);
		attach(other);
		assertTrue(other.requestFocus());
		assertEquals(Integer.valueOf(11), events.get(events.size() - 1));
		assertEquals(450, view.getLayoutParams().width);
	}

	// MyView width 0.5 takes half the screen; android:padding="10px" fills every side
	// scaled; the bar draws in the orientation recorded at attach.
	@Test
	public void styledSeekBarSizesFromScreenAndDraws() {
		// A width ratio of 0.5 gives 1920 x 0.5 = 960. The 20px height scales to 30, and the 10px
		// padding shorthand becomes 15 on each side; left and bottom are checked.
		AttributeSet attrs = Robolectric.buildAttributeSet()
				.addAttribute(R.attr.mv01_widthRatio, "0.5")
				.addAttribute(android.R.attr.layout_height, "20px")
				.addAttribute(android.R.attr.padding, "10px").build();
		SeekBarBase bar = new SeekBarBase(activity, attrs);
		// One-element array so the anonymous drawable can report that draw was reached.
		final boolean[] drawn = new boolean[1];
		bar.setProgressDrawable(new Drawable() {
			public void draw(Canvas canvas) {
				drawn[0] = true;
			}

			public void setAlpha(int alpha) {
			}

			public void setColorFilter(ColorFilter cf) {
			}

			public int getOpacity() {
				return PixelFormat.OPAQUE;
			}
		});
		attach(bar);
		assertEquals(960, bar.getLayoutParams().width);
		assertEquals(30, bar.getLayoutParams().height);
		assertEquals(15, bar.getPaddingLeft());
		assertEquals(15, bar.getPaddingBottom());
		// onDraw is called directly on a bitmap canvas matching the bar's 960 x 30 size, so the
		// test does not depend on a real layout pass.
		bar.onDraw(new Canvas(Bitmap.createBitmap(960, 30, Bitmap.Config.ARGB_8888)));
		assertTrue(drawn[0]);
	}

	// A long title starts moving 1 s after restartScroll, then 3 px per 300 ms tick; the
	// centred gravity is swapped while scrolling and restored after stopScroll.
	@Test
	public void marqueeScrollsLongTextAfterRestart() {
		TextViewMarquee title = new TextViewMarquee(activity);
		title.setGravity(Gravity.CENTER);
		// The text is far wider than the 100 px the view is given, so it has to scroll.
		title.setText("a very long song title that does not fit into a hundred pixels at all, not even close, because it goes on and on for many more words");
		root.addView(title, new FrameLayout.LayoutParams(100, 40));
		ShadowLooper.idleMainLooper();
		// A main-looper handler puts the scroll's delayed steps under ShadowLooper's clock, so the
		// idle calls below decide exactly when each step runs.
		title.setHandler(new Handler(Looper.getMainLooper()));
		title.restartScroll();
		final List<Float> xs = new ArrayList<Float>();
		// This canvas draws nothing and records the x of each drawText, one entry per onDraw call.
		// The four asserts below index those entries in call order.
		Canvas canvas = new Canvas(Bitmap.createBitmap(100, 40, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				xs.add(x);
			}
		};
		title.onDraw(canvas);
		// The first draw after restartScroll is expected to switch the centred gravity to
		// start-aligned, still centred vertically.
		assertEquals(Gravity.START | Gravity.CENTER_VERTICAL, title.getGravity());
		// At 999 ms the 1 s delay has not passed, so x stays 0. One more ms reaches 1000 ms and x
		// is -3. After a further 300 ms it is -6.
		ShadowLooper.idleMainLooper(999, java.util.concurrent.TimeUnit.MILLISECONDS);
		title.onDraw(canvas);
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.MILLISECONDS);
		title.onDraw(canvas);
		ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
		title.onDraw(canvas);
		assertEquals(0f, xs.get(0), 0.01f);
		assertEquals(0f, xs.get(1), 0.01f);
		assertEquals(-3f, xs.get(2), 0.01f);
		assertEquals(-6f, xs.get(3), 0.01f);
		// After stopScroll, the next draw is expected to restore the original centred gravity.
		title.stopScroll();
		title.onDraw(canvas);
		assertEquals(Gravity.CENTER, title.getGravity());
	}

	/** Keeps the codes its views send it. */
	public static class Host extends Activity implements ViewEventListener {
		/**
		 * Codes received from views, in order. Tests clear it before the step they check.
		 */
		final List<Integer> codes = new ArrayList<Integer>();

		public void onViewEvent(View v, int code) {
			codes.add(code);
		}

		public boolean isClosed() {
			return true;
		}
	}

	// A 20px dimension resource and android:padding="10px" are scaled to the screen once, also
	// on a screen whose density is not 1.
	@Test
	@Config(qualifiers = "+hdpi")
	public void dimenReferenceAndPaddingShorthandScaleOnce() {
		// @dimen/size_keybord1 is a 20px resource. Under hdpi the expected values use whatever
		// widthScale initScreen produced, rounded up with ceil. A width also multiplied by the
		// density would fail the assert.
		AttributeSet attrs = Robolectric.buildAttributeSet()
				.addAttribute(android.R.attr.layout_width, "@dimen/size_keybord1")
				.addAttribute(android.R.attr.layout_height, "100px")
				.addAttribute(android.R.attr.padding, "10px").build();
		ImageViewBase view = new ImageViewBase(activity, attrs);
		attach(view);
		assertEquals((int) Math.ceil(20 * AppConfig.widthScale), view.getLayoutParams().width);
		assertEquals((int) Math.ceil(10 * AppConfig.widthScale), view.getPaddingLeft());
	}

	// Focus sends the focus event once; losing it ends on the selected event.
	@Test
	public void imageViewFocusEndsSelectedWhenFocusLeaves() {
		ImageViewFocus view = new ImageViewFocus(activity);
		view.setFocusableInTouchMode(true);
		attach(view);
		Host events = new Host();
		// The three codes are used as follows: focus is expected to send exactly 11, and losing
		// focus ends on 12. Codes sent by setDrawable itself are cleared first.
		view.setDrawable(events, new int[] { 10, 11, 12 });
		events.codes.clear();
		assertTrue(view.requestFocus());
		assertEquals(Arrays.asList(11), events.codes);
		View other = new View(activity);
		other.setFocusableInTouchMode(true);
		attach(other);
		assertTrue(other.requestFocus());
		assertEquals(Integer.valueOf(12), events.codes.get(events.codes.size() - 1));
	}

	// Focus and blur codes from the layout reach the listener as written, and focus shifts of 2
	// grow a 100px (150 px on this screen) widget by 2 px on each side until it loses focus.
	@Test
	public void layoutFocusCodesAndShiftsAreUsedAsGiven() throws Exception {
		// The Host activity doubles as the listener. No listener is set on the widgets, yet the
		// test expects their codes to arrive in host.codes.
		Host host = Robolectric.buildActivity(Host.class).setup().get();
		FrameLayout frame = new FrameLayout(host);
		host.setContentView(frame);
		AttributeSet attrs = Robolectric.buildAttributeSet()
				.addAttribute(android.R.attr.layout_width, "100px")
				.addAttribute(android.R.attr.layout_height, "40px")
				.addAttribute(R.attr.mv17_blurCode, "8")
				.addAttribute(R.attr.mv18_focusCode, "7")
				.addAttribute(R.attr.mv19_focusShiftX, "2")
				.addAttribute(R.attr.mv20_focusShiftY, "2").build();
		// Added first so focus can be moved off each widget and back, giving one focus and one
		// blur per type.
		View other = new View(host);
		other.setFocusableInTouchMode(true);
		frame.addView(other);
		// Each of the six types is built reflectively through its (Context, AttributeSet)
		// constructor with the same attributes, so they must all read focus codes and shifts
		// alike.
		for (Class<? extends View> type : Arrays.asList(EditTextBase.class, ProgressBarBase.class,
				SeekBarBase.class, ScrollViewBase.class, VideoView.class, ViewPagerBase.class)) {
			String name = type.getSimpleName();
			View view = type.getConstructor(Context.class, AttributeSet.class).newInstance(host, attrs);
			view.setFocusableInTouchMode(true);
			frame.addView(view, new FrameLayout.LayoutParams(10, 10));
			ShadowLooper.idleMainLooper();
			assertTrue(other.requestFocus());
			// Cleared after focus moves to other, so only this widget's codes remain: 7 on focus,
			// then 8 on blur.
			host.codes.clear();
			assertTrue(name, view.requestFocus());
			// 100px scales to 150. The focus shift of 2 on each side gives 154, and blur returns
			// it to 150.
			assertEquals(name, 154, view.getLayoutParams().width);
			assertTrue(other.requestFocus());
			assertEquals(name, 150, view.getLayoutParams().width);
			assertEquals(name, Arrays.asList(7, 8), host.codes);
		}
	}

	// The "now playing" image is shown and reported to the listener.
	@Test
	public void gifViewShowsPlayingImage() {
		GifView gif = new GifView(activity);
		final boolean[] ok = new boolean[1];
		// setBitmapSucc flips the flag; the test expects it to have been called by the time
		// setGifImage returns.
		gif.setInterfaceImageView(new BitmapStateListener() {
			public void setBitmapSucc() {
				ok[0] = true;
			}

			public void setBitmapFail() {
			}
		});
		gif.setGifImage(R.drawable.pic_playing);
		assertNotNull(gif.getDrawable());
		assertTrue(ok[0]);
	}
}
