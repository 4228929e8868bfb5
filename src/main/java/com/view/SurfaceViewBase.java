/*
 * SurfaceView base that sends its attach and focus events to a BeanViewSuit built in each
 * constructor, using the AttributeSet when supplied. suit() follows the platform attach. Focus
 * gains and losses call onFocus or unFocus ahead of SurfaceView's handling. Drawing errors are
 * printed, not rethrown. SurfaceViewCustom builds its video player on top of this class.
 */
package com.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.SurfaceView;

import com.beans.BeanViewSuit;
import com.listener.BitmapStateListener;

/**
 * SurfaceView基类
 *
 */

public class SurfaceViewBase extends SurfaceView  {

	/**
	 * Null until the superclass constructor finishes; the focus and listener methods check for
	 * this.
	 */
	protected BeanViewSuit	beanSuit	=	null;

	public SurfaceViewBase(Context context) {
		super(context);
		beanSuit	=	new BeanViewSuit(this);
	}

	public SurfaceViewBase(Context context, AttributeSet attrs) {
		super(context,attrs);
		beanSuit	=	new BeanViewSuit(this, attrs);
	}

	public SurfaceViewBase(Context context, AttributeSet attrs, int defStyle) {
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

		// The helper is notified first, then SurfaceView processes the change.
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
