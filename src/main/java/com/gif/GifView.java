/*
 * setGifImage decodes a raw resource with Movie. When it gets a movie with a non-zero size,
 * onMeasure sizes the view to the movie plus padding, and onDraw picks the frame from elapsed
 * uptime and keeps redrawing while the view is visible. Otherwise movie is null, and both methods
 * fall back to ImageView showing the resource as a still image. The listener is told of success or
 * failure after each call.
 */
package com.gif;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.listener.BitmapStateListener;

import java.io.InputStream;

/**
 * ImageView that plays an animated GIF resource in a loop. A resource that cannot be decoded as a
 * GIF is shown as a still image.
 */
public class GifView extends ImageView {

	private Movie movie = null;

	private long movieStart = 0;

	private BitmapStateListener interfaceListener = null;

	public GifView(Context context) {
		super(context);
	}

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GifView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Told whether setGifImage could show the image.
	 */
	public void setInterfaceImageView(BitmapStateListener _interfaceListener) {
		this.interfaceListener = _interfaceListener;
	}

	public void setGifImage(int resId) {
		// Cleared first so a failed decode never leaves the previous movie playing.
		movie = null;
		InputStream is = null;
		try {
			is = getResources().openRawResource(resId);
			movie = Movie.decodeStream(is);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
				}
			}
		}
		boolean shown = true;
		// A zero width or height would make the scale factors in onDraw infinite, so such a movie
		// takes the still-image path.
		if (movie != null && movie.width() > 0 && movie.height() > 0) {
			// Movie frames are drawn on a software canvas.
			setLayerType(LAYER_TYPE_SOFTWARE, null);
			setImageDrawable(null);
			// Zero restarts the animation: the next onDraw records its own time as the start.
			movieStart = 0;
			requestLayout();
			invalidate();
		} else {
			movie = null;
			try {
				setImageResource(resId);
			} catch (Exception e) {
				shown = false;
			}
		}
		if (interfaceListener != null) {
			if (shown)
				interfaceListener.setBitmapSucc();
			else
				interfaceListener.setBitmapFail();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (movie == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		setMeasuredDimension(resolveSize(movie.width() + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(movie.height() + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (movie == null) {
			super.onDraw(canvas);
			return;
		}
		long now = SystemClock.uptimeMillis();
		if (movieStart == 0)
			movieStart = now;
		// For example, with a duration of 800 and 2000 ms elapsed, the frame time is 400. A
		// duration of zero or less is replaced by 1000, so the modulo never divides by zero.
		int duration = movie.duration();
		if (duration <= 0)
			duration = 1000;
		movie.setTime((int) ((now - movieStart) % duration));
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		canvas.save();
		canvas.translate(getPaddingLeft(), getPaddingTop());
		// Stretches the movie to fill the padded area. Before layout gives the view a size, it is
		// drawn unscaled.
		if (w > 0 && h > 0)
			canvas.scale((float) w / movie.width(), (float) h / movie.height());
		movie.draw(canvas, 0, 0);
		canvas.restore();
		// The frame loop stops once the view is not VISIBLE. It starts again only when something
		// else invalidates the view.
		if (getVisibility() == VISIBLE)
			postInvalidateOnAnimation();
	}
}
