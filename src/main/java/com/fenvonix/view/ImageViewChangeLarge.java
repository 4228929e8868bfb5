/*
 * Subclasses ImageViewBase and adds nothing of its own: each of the three constructors passes its
 * arguments straight to the matching base constructor.
 */
package com.fenvonix.view;

import android.content.Context;
import android.util.AttributeSet;

import com.view.ImageViewBase;

public class ImageViewChangeLarge extends ImageViewBase {

	public ImageViewChangeLarge(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
	}

	public ImageViewChangeLarge(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ImageViewChangeLarge(Context context) {
		super(context);
	}
}
