/*
 * FrameLayout that passes its attach and focus events to a BeanViewSuit created in each
 * constructor, built from the AttributeSet when one is supplied. onAttachedToWindow runs the
 * platform attach first and then suit(). Focus gains and losses reach the helper before
 * FrameLayout's own onFocusChanged. Errors raised in onDraw are caught and printed.
 */
package com.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.beans.BeanViewSuit;
import com.listener.BitmapStateListener;

/**
 * FrameLayout基类
 *
 *
 */
public class FrameLayoutBase extends FrameLayout  {

	/**
	 * Set in every constructor, after the superclass constructor, so it stays null during that
	 * call.
	 */
	protected BeanViewSuit	beanSuit	=	null;


	public FrameLayoutBase(Context context) {
		super(context);
		beanSuit	=	new BeanViewSuit(this);
	}

	public FrameLayoutBase(Context context, AttributeSet attrs) {
		super(context,attrs);
		beanSuit	=	new BeanViewSuit(this, attrs);
	}

	public FrameLayoutBase(Context context, AttributeSet attrs, int defStyle) {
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

		// The helper is told first, so its focus state is updated before FrameLayout handles the
		// change.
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
	 *  用接口BitmapStateListener设置背景图片
	 * 
	 * @param _interfaceListener	请求图片接口
	 */
	public void setInterfaceImageView(BitmapStateListener _interfaceListener) {
		
		if(beanSuit!=null){
			beanSuit.setInterfaceImageView(_interfaceListener);
		}
	}
}
