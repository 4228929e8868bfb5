/*
 * A View that hands its work to a BeanViewSuit built in each constructor, using the layout
 * attributes when they are given. The bean's suit runs on every attach to a window. Focus changes
 * reach the bean as onFocus or unFocus before the default handling, and setInterfaceImageView
 * passes a BitmapStateListener on to it.
 */
package com.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.beans.BeanViewSuit;
import com.listener.BitmapStateListener;

public class SuitView extends View {
	protected BeanViewSuit beanSuit = null;

	public SuitView(Context context) {
		super(context);
		beanSuit = new BeanViewSuit(this);
	}

	public SuitView(Context context, AttributeSet attrs) {
		super(context, attrs);
		beanSuit = new BeanViewSuit(this, attrs);
	}

	public SuitView(Context context, AttributeSet attrs, int defStyle) {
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
		// Any exception from the default drawing is printed and swallowed, so the draw pass
		// carries on.
		try {
			super.onDraw(canvas);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	@Override
	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
		if (beanSuit != null) {
			if (gainFocus) {
				beanSuit.onFocus();
			} else {
				beanSuit.unFocus();
			}
		}
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
	}
	
	public void setInterfaceImageView(BitmapStateListener interfaceImageView){
		if (beanSuit != null) {
			beanSuit.setInterfaceImageView(interfaceImageView);
		}
	}
}
