package com.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.beans.BeanViewSuit;
import com.listener.BitmapStateListener;
import com.listener.ViewEventListener;
import com.listener.ViewReadyListener;
import com.ui.ResIds;

/**
 * ImageView基类
 * 
 */
public class ImageViewBase extends ImageView {

	protected BeanViewSuit	beanSuit	=	null;

	/**
	 * Notified by select() after the suit is marked selected; null means nobody is told.
	 */
	ViewReadyListener	selectListener	=	null;
	
	public ImageViewBase(Context context) {
		super(context);
		beanSuit	=	new BeanViewSuit(this);
	}

	public ImageViewBase(Context context, AttributeSet attrs) {
		super(context,attrs);
		beanSuit	=	new BeanViewSuit(this, attrs);
	}

	public ImageViewBase(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		beanSuit	=	new BeanViewSuit(this, attrs);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		beanSuit.suit();
	}

	/**
	 * 取消选择
	 */
	public synchronized void cancelSelect(){
		
		// Synchronized on the view like select(), so a cancel and a select cannot interleave.
		if(beanSuit!=null){
			beanSuit.cancelSelected();
		}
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
	 * The bitmap is applied first, then the outcome is reported to the suit.
	 */
	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		if(beanSuit!=null){
			// A non-null bitmap reports success and tags the view with ResIds.isSetBitmap; null
			// reports failure but leaves any earlier tag in place.
			if(bm!=null){
				beanSuit.setBitmapSucc(); //设置位图成功
				setTag(ResIds.isSetBitmap, true);
			}else{
				beanSuit.setBitmapFail();	// 设置位图失败
			}
		}
	}
	
	/**
	 * 用接口BitmapStateListener设置背景图片
	 * 
	 * @param _interfaceListener
	 *            请求图片接口
	 */
	public void setInterfaceImageView(BitmapStateListener _interfaceListener) {
		
		if(beanSuit!=null){
			beanSuit.setInterfaceImageView(_interfaceListener);
		}
	}
	
	/**
	 * Sets the background from two drawable ids, told to the listener.
	 * 
	 * @param _listener		receives the id of the drawable to show
	 * @param _normalId		drawable shown without focus
	 * @param _focusId		drawable shown with focus
	 */
	public void setDrawableSize(ViewEventListener _listener,int _normalId,int _focusId	){
		
		// Packs the two ids into the array setDrawable expects: normal first, then focused.
		int[] _drawableIds	=	new	int[2];
		_drawableIds[0]	=	_normalId;
		_drawableIds[1]	=	_focusId;
		setDrawable(_listener, _drawableIds);
	}

	/**
	 * Sets the background from drawable ids, told to the listener.
	 * 
	 * @param _listener		receives the id of the drawable to show
	 * @param _drawableIds		drawables for no focus, focus and selected
	 */
	public void setDrawable(ViewEventListener _listener,int[] _drawableIds	){
		if(beanSuit!=null){
			beanSuit.setDrawable(_listener, _drawableIds);
			// After swapping the drawable, the current focus state is pushed to the suit at once
			// instead of waiting for the next focus change.
			if(isFocused()){
				beanSuit.onFocus();
			}else{
				beanSuit.unFocus();
			}
		}
	}
	
	/**
	 * 设置选中，并通知选中监听
	 */
	public synchronized void select(){
		
		if(beanSuit!=null){
			beanSuit.setSelected();
		}
		
		// The listener fires even when the suit is null.
		if(selectListener!=null){
			selectListener.onViewReady(this);
		}
	}
	
	/**
	 * 确定是否被选中
	 * @return	总是返回false
	 */
	@Override
	public boolean isSelected(){
		
		if(beanSuit!=null){
			beanSuit.isSelected();
		}
		return false;
	}
	
	public void setOnSelectListener(ViewReadyListener _selectListener){
		
		this.selectListener	=	_selectListener;
	}

	/**
	 * 设置获得焦点时每边放大的像素
	 * 
	 * @param _width	左右各放大的宽度
	 * @param _height	上下各放大的高度
	 */
	public void setFocusScale(int _width, int _height){
		if(beanSuit!=null){
			beanSuit.setLargeSize(_width, _height);
		}
	}
}
