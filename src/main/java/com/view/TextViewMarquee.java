/*
 * Scrolls a single line of text leftwards when it is wider than the view and scrolling has been
 * started. setHandler must be called first: it stores the Handler and builds the runnable with
 * this view as its FinishListener, and without it restartScroll and stopScroll do nothing. Each
 * onFinish moves the offset and reposts the runnable. onDraw paints the text at that offset, plus
 * a trailing copy, and wraps the offset to loop. CENTER gravity is swapped for CENTER_VERTICAL
 * while scrolling and restored afterwards.
 */
package com.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;

import com.listener.FinishListener;
import com.velrelor.CallbackThread;

/**
 * 文字不停滚动（滚动条）
 * 
 */
public class TextViewMarquee extends TextViewBase implements FinishListener {

	/**
	 * Pixels the text has moved left. It grows by scrollSpeed each tick and drops by scrollGap
	 * plus the text width on each wrap.
	 */
	private float scrollOffset = 0f; // 文字滚动偏移位置
	private boolean scrolling = false; // 是否正在滚动
	/**
	 * Pixels of blank space between the end of one copy and the start of the next.
	 */
	private int scrollGap = 50; // 末尾与开始滚动处间隔
	private int scrollSpeed = 3; // 滚动速度，值越大越快

	private int textColor = 0;

	Handler handler = null;

	float textSize = 0;

	/**
	 * Gravity saved before CENTER was swapped out; it is restored when scrolling stops or the text
	 * fits.
	 */
	int savedGravity = 0;

	boolean gravityAdjusted = false;

	CallbackThread scrollRunnable = null;

	public TextViewMarquee(Context context) {
		super(context);
	}

	public TextViewMarquee(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TextViewMarquee(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 文字是否会溢出
	 */
	private boolean isTextOverflowing() {
		
		// The measured text width is compared with the full view width, padding included.
		return ((this.getTextLength() > this.getWidth() ));
	}

	/**
	 * 获取文字长度
	 */
	private float getTextLength() {

		String text = this.getText().toString();
		TextPaint tp = this.getPaint();
		return tp.measureText(text);
	}

	@Override
	public void onFinish() {
		
		if (this.handler != null) {
			// Each tick moves the text scrollSpeed pixels, 3 by default, and schedules the next
			// tick 300 ms later.
			this.scrollOffset += this.scrollSpeed;
			this.handler.postDelayed(this.scrollRunnable, 300);
			this.invalidate();
		}
	}

	/**
	 * 重新开始滚动
	 */
	public void restartScroll() {

		if (this.handler != null) {
			this.stopScroll();
			this.invalidate();

		    this.scrolling = true;
			// Starts one step in, after a 1000 ms pause. Removing any pending post first keeps
			// only one tick chain running.
			this.scrollOffset = this.scrollSpeed;

			this.handler.removeCallbacks(scrollRunnable);
			this.handler.postDelayed(this.scrollRunnable, 1000);
			this.invalidate();
		}
	}

	/**
	 *  停止滚动
	 */
	public void stopScroll() {

		if (this.handler != null) {

			this.scrolling = false;
			this.scrollOffset = 0f;
			this.invalidate();
			this.handler.removeCallbacks(scrollRunnable);
		}

	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		if (this.handler != null) {
			// Removes a pending tick so no scrolling runs after the view leaves the window.
			this.handler.removeCallbacks(this.scrollRunnable);
		}
	}

	/**
	 * 绘制
	 */
	@Override
	protected void onDraw(Canvas canvas) {

		if (this.isTextOverflowing() && this.scrolling) {

			// Saved only before the swap, so later frames don't overwrite it with CENTER_VERTICAL.
			if (!this.gravityAdjusted)
				this.savedGravity = this.getGravity();
			if (this.getGravity() == Gravity.CENTER) {
				this.gravityAdjusted = true;
				this.setGravity(Gravity.CENTER_VERTICAL);
			}

			// 计算当前滚动的文字长度
			float textLength = this.getTextLength();

			// A color of 0 is treated as unset, so the paint keeps its current color.
			if (this.textColor != 0)
				this.getPaint().setColor(this.textColor);

			// 绘制
			Rect bounds = canvas.getClipBounds();
			Paint.FontMetricsInt fontMetrics = this.getPaint()
					.getFontMetricsInt();
			// Centers the text vertically in the clip. For example, with clip 0 to 40 and font top
			// -30, bottom 8: (40 - 8 - 30) / 2 = 1, and 1 + 30 gives a baseline of 31, so the text
			// spans 1 to 39.
			int baseline = bounds.top
					+ (bounds.bottom - bounds.top - fontMetrics.bottom + fontMetrics.top)
					/ 2 - fontMetrics.top;

			// Once the first copy has fully left the left edge, the offset wraps. For example,
			// with padding 0, width 200, gap 50 and offset 200, it becomes -50, so the copy is
			// drawn at 53, where the trailing copy was.
			if (this.getPaddingLeft() + textLength - this.scrollOffset <= 0) {

				this.scrollOffset -= (this.scrollGap + textLength);
				canvas.drawText(this.getText().toString(), this
						.getPaddingLeft()
						- this.scrollOffset + this.scrollSpeed, baseline, this
						.getPaint());
			} else {
				canvas.drawText(this.getText().toString(), this
						.getPaddingLeft()
						- this.scrollOffset + this.scrollSpeed, baseline, this
						.getPaint());
			}

			// A trailing copy is drawn a gap behind the first whenever that position falls inside
			// the view.
			if (this.getPaddingLeft() + textLength - this.scrollOffset
					+ this.scrollGap < this.getWidth()) {
				canvas.drawText(this.getText().toString(), this
						.getPaddingLeft()
						+ textLength
						- this.scrollOffset
						+ this.scrollGap
						+ this.scrollSpeed, baseline, this.getPaint());
			}

		} else {
			// Restores the saved gravity once, when the text fits or scrolling has stopped.
			if (this.gravityAdjusted) {
				this.setGravity(this.savedGravity);
				this.gravityAdjusted = false;
			}
			
			super.onDraw(canvas);
		}
	}

	/**
	 * 设置文字颜色
	 * 
	 * @param color
	 */
	public void setColor(int color) {

		this.textColor = color;
	}

	/**
	 * 设置句柄
	 * 
	 * @param handler
	 */
	public void setHandler(Handler handler) {

		// Only the first handler is kept. Later calls are ignored, so the runnable is created
		// once.
		if (this.handler == null) {
			this.handler = handler;
			this.scrollRunnable = new CallbackThread(this);
		}
	}

	/**
	 * 设置文字颜色
	 * 
	 * @param color
	 */
	@Override
	public void setTextColor(int color) {

		super.setTextColor(color);
		// The color is also stored so the scrolling paint uses it; a color of 0 leaves the paint
		// unchanged.
		this.textColor = color;
	}

	/**
	 * 保存文字大小
	 * 
	 * @param textSize
	 */
	public void setTextPaintSize(float textSize) {

		this.textSize = textSize;
	}

}
