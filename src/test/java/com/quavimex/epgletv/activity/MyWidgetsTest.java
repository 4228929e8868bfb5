/*
 * Draws MyImageView and MyTextView into bitmaps under Robolectric's native graphics mode to check
 * a focus frame and visibility that follows the text. setUp gives each test a plain Activity whose
 * content is a FrameLayout root. draw renders a view into an ARGB_8888 bitmap of the view's
 * current size, so each view must be laid out by idling the main looper before it is drawn.
 */
package com.quavimex.epgletv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import com.config.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

// The layout widgets of this package: MyImageView and MyTextView.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyWidgetsTest {

	private Activity activity;
	private FrameLayout root;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		root = new FrameLayout(activity);
		activity.setContentView(root);
	}

	private Bitmap draw(View v) {
		Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(bitmap));
		return bitmap;
	}

	// A focused MyImageView has a yellow frame, 3 px times the screen scale; it goes with the focus.
	@Test
	public void imageViewDrawsYellowFrameWhileFocused() {
		// The scales are static fields, so they are set to 1.5 here and put back to 1 at the end.
		// Pixel 1 on the left and top edges and pixel 94 on the right are expected on the frame,
		// while the centre pixel is not.
		AppConfig.widthScale = 1.5f;
		AppConfig.heightScale = 1.5f;
		MyImageView view = new MyImageView(activity);
		// Focusable in touch mode so that requestFocus works whether or not the window is in touch
		// mode.
		view.setFocusableInTouchMode(true);
		root.addView(view, new FrameLayout.LayoutParams(100, 60));
		ShadowLooper.idleMainLooper();

		view.requestFocus();
		Bitmap focused = draw(view);
		assertEquals(Color.YELLOW, focused.getPixel(1, 30));
		assertEquals(Color.YELLOW, focused.getPixel(50, 1));
		assertEquals(Color.YELLOW, focused.getPixel(94, 30));
		assertNotEquals(Color.YELLOW, focused.getPixel(50, 30));

		View other = new View(activity);
		other.setFocusableInTouchMode(true);
		root.addView(other, new FrameLayout.LayoutParams(10, 10));
		// Moving focus to another view must remove the frame on the next draw.
		other.requestFocus();
		assertNotEquals(Color.YELLOW, draw(view).getPixel(1, 30));
		AppConfig.widthScale = 1;
		AppConfig.heightScale = 1;
	}

	// MyTextView hides itself while its text is empty and shows again when text is set.
	@Test
	public void textViewHidesWhileEmptyAndShowsWithText() {
		MyTextView view = new MyTextView(activity);
		root.addView(view, new FrameLayout.LayoutParams(200, 40));
		ShadowLooper.idleMainLooper();
		// A draw comes before each visibility check, so the check also covers anything the view
		// changes while drawing.
		draw(view);
		assertEquals(View.GONE, view.getVisibility());

		view.setText("abc");
		assertEquals(View.VISIBLE, view.getVisibility());
		draw(view);
		assertEquals(View.VISIBLE, view.getVisibility());
	}
}
