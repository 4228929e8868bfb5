package com.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

/**
 * 失去焦点时设为选中状态的ImageView
 * 
 */
public class ImageViewFocus extends ImageViewBase {

	public ImageViewFocus(Context context) {
		
		super(context);
	}
	
	public ImageViewFocus(Context context, AttributeSet attrs) {
		
		super(context,attrs);
	}

	public ImageViewFocus(Context context, AttributeSet attrs, int defStyle) {
		
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onFocusChanged(boolean gainFocus, int direction,
			Rect previouslyFocusedRect) {

		// ImageViewBase calls onFocus on a gain and unFocus on a loss.
		super.onFocusChanged(gainFocus, direction,
				previouslyFocusedRect);
		if(!gainFocus){
			// Losing focus then marks the view selected, so it keeps a selected state after focus
			// moves away.
			if(beanSuit!=null){
				beanSuit.setSelected();
			}
		}
	}
}
