/*
 * TextView base that hands its attach and focus events to a BeanViewSuit constructed in each
 * constructor, from the layout attributes when they exist. suit() runs after the platform attach.
 * onFocus or unFocus is called before TextView handles the focus change. Exceptions from drawing
 * are printed and suppressed. TextViewMarquee extends this class.
 */
package com.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

import com.beans.BeanViewSuit;
import com.listener.BitmapStateListener;

/**
 * TextView基础
 * 
 */

public class TextViewBase extends TextView {

	/**
	 * Assigned after the superclass constructor returns, so the null checks below cover any focus
	 * callback made before then.
	 */
	protected BeanViewSuit beanSuit = null;

	public TextViewBase(Context context) {
		super(context);
		beanSuit = new BeanViewSuit(this);
	}

	public TextViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		beanSuit = new BeanViewSuit(this, attrs);
	}

	public TextViewBase(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		beanSuit = new BeanViewSuit(this, attrs);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		beanSuit.suit();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		try {
			super.onDraw(canvas);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction,
			Rect previouslyFocusedRect) {

		// The helper learns of the change before TextView updates its own focus and drawing state.
		if (beanSuit != null) {
			if (gainFocus) {
				beanSuit.onFocus();
			} else {
				beanSuit.unFocus();
			}
		}
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
	}

	/**
	 * 用接口BitmapStateListener设置背景图片
	 * 
	 * @param _interfaceListener
	 *            请求图片接口
	 */
	public void setInterfaceImageView(BitmapStateListener _interfaceListener) {

		if (beanSuit != null) {
			beanSuit.setInterfaceImageView(_interfaceListener);
		}
	}

}
