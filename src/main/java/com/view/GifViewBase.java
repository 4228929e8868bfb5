/*
 * GifView subclass that gives its attach and focus events to a BeanViewSuit made in each
 * constructor, from the layout attributes when present. suit() runs after the platform attach.
 * onFocus or unFocus runs before GifView's focus handling. Drawing exceptions are printed instead
 * of thrown.
 */
package com.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.beans.BeanViewSuit;
import com.gif.GifView;
import com.listener.BitmapStateListener;

/**
 * GifView基类
 * 
 */
public class GifViewBase extends GifView {

	/**
	 * Null until the superclass constructor returns; every later call in this class checks for
	 * that, except onAttachedToWindow.
	 */
	protected BeanViewSuit	beanSuit	=	null;

	public GifViewBase(Context context) {
		super(context);
		beanSuit	=	new BeanViewSuit(this);
	}

	public GifViewBase(Context context, AttributeSet attrs) {
		super(context,attrs);
		beanSuit	=	new BeanViewSuit(this, attrs);
	}

	public GifViewBase(Context context, AttributeSet attrs, int defStyle) {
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

		if(beanSuit!=null){
			if (gainFocus) {
				beanSuit.onFocus();
			} else {
				beanSuit.unFocus();
			}
		}
		super.onFocusChanged(gainFocus, direction,
				previouslyFocusedRect);
	}

	/**
	 * Overrides GifView's method so the listener goes to the helper; with no helper the call does
	 * nothing.
	 */
	@Override
	public void setInterfaceImageView(BitmapStateListener _interfaceListener) {

		if(beanSuit!=null){
			beanSuit.setInterfaceImageView(_interfaceListener);
		}
	}
}
