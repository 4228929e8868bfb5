/*
 * LinearLayout that forwards its attach and focus events to a BeanViewSuit created by each
 * constructor, with the AttributeSet when available. suit() is called once the platform attach has
 * run. Focus changes are passed on as onFocus or unFocus, ahead of LinearLayout's own handling.
 * onDraw swallows and prints any exception.
 */
package com.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.beans.BeanViewSuit;
import com.listener.BitmapStateListener;

/**
 * LinearLayout基类
 *
 *
 */
public class LinearLayoutBase extends LinearLayout  {

	/**
	 * Set by each constructor after the superclass one returns; until then, the null checks let
	 * focus calls pass through.
	 */
	protected BeanViewSuit	beanSuit	=	null;


	public LinearLayoutBase(Context context) {
		super(context);
		beanSuit	=	new BeanViewSuit(this);
	}

	public LinearLayoutBase(Context context, AttributeSet attrs) {
		super(context,attrs);
		beanSuit	=	new BeanViewSuit(this, attrs);
	}

	public LinearLayoutBase(Context context, AttributeSet attrs, int defStyle) {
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
	 *  用接口BitmapStateListener设置背景图片
	 *
	 * @param _interfaceListener	请求图片接口
	 */
	public void setInterfaceImageView(BitmapStateListener _interfaceListener) {

		// With no helper, the listener is dropped and nothing is requested.
		if(beanSuit!=null){
			beanSuit.setInterfaceImageView(_interfaceListener);
		}
	}

}
