/*
 * WebView that gives its attach and focus events to a BeanViewSuit built in every constructor,
 * from the AttributeSet when one is passed. After the platform attach it calls suit(). A focus
 * gain or loss calls onFocus or unFocus before WebView's own onFocusChanged. Exceptions during
 * drawing are printed rather than propagated.
 */
package com.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.beans.BeanViewSuit;
import com.listener.BitmapStateListener;

/**
 * WebView基类
 * 
 */
public class WebViewBase extends WebView  {

	/**
	 * Set after the superclass constructor returns, so focus calls made earlier meet null and skip
	 * the helper.
	 */
	protected BeanViewSuit	beanSuit	=	null;

	public WebViewBase(Context context) {
		super(context);
		beanSuit	=	new BeanViewSuit(this);
	}

	public WebViewBase(Context context, AttributeSet attrs) {
		super(context,attrs);
		beanSuit	=	new BeanViewSuit(this, attrs);
	}

	public WebViewBase(Context context, AttributeSet attrs, int defStyle) {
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

		// Tells the helper first, then lets WebView handle the focus change.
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
