/*
 * Button that hands its attach and focus events to a BeanViewSuit built in every constructor,
 * using the layout attributes when they are given. After the platform attach it calls suit(). On a
 * focus change it calls onFocus or unFocus before the Button's own handling. Exceptions thrown
 * while drawing are printed rather than passed up.
 */
package com.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.Button;

import com.beans.BeanViewSuit;
import com.listener.BitmapStateListener;

/**
 * 按钮基类
 * 
 */
public class ButtonBase extends Button  {

	/**
	 * Assigned only after the superclass constructor returns, so the null checks below cover calls
	 * that arrive before that.
	 */
	protected BeanViewSuit	beanSuit	=	null;

	public ButtonBase(Context context) {
		super(context);
		beanSuit	=	new BeanViewSuit(this);
	}

	public ButtonBase(Context context, AttributeSet attrs) {
		super(context,attrs);
		beanSuit	=	new BeanViewSuit(this, attrs);
	}

	public ButtonBase(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		beanSuit	=	new BeanViewSuit(this, attrs);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		beanSuit.suit();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// A drawing failure is printed and that frame is skipped, rather than the exception
		// reaching the view tree.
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
		
		if(beanSuit!=null){
			beanSuit.setInterfaceImageView(_interfaceListener);
		}
	}	
	
	

}
