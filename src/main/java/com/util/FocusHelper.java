package com.util;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.beans.BeanView;
import com.config.AppConfig;
import com.view.ImageViewBase;

/**
 * Decides which margins give way when a focused view grows by dx on the left and right and by dy
 * on the top and bottom.
 */
public class FocusHelper {

	/**
	 * Returns {horizontal, vertical}: 1 takes the growth from the left (top) margin, so the view
	 * stays centred; 2 takes it from the right (bottom) margin when the left (top) margin is
	 * smaller than the growth. The same array undoes the change on blur.
	 */
	public static int[] computeShift(boolean gainFocus, View view, int dx, int dy, int[] current,
			float marginLeft, float marginTop) {
		int[] shift = (current != null && current.length >= 2) ? current : new int[2];
		shift[0] = marginLeft >= dx ? 1 : 2;
		shift[1] = marginTop >= dy ? 1 : 2;
		return shift;
	}

	/**
	 * One element of a server-described page: an image (focusable for a button), a phone-number
	 * input or a text, placed in a FrameLayout at the element's design position, scaled.
	 */
	public static View createView(Context context, BeanView bean) {
		View view;
		if ("input".equals(bean.getType())) {
			EditText input = new EditText(context);
			input.setInputType(InputType.TYPE_CLASS_PHONE);
			input.setHint(bean.getText());
			input.setSingleLine(true);
			view = input;
		} else if ("text".equals(bean.getType())) {
			TextView text = new TextView(context);
			text.setText(bean.getText());
			view = text;
		} else {
			ImageViewBase image = new ImageViewBase(context);
			image.setScaleType(ImageViewBase.ScaleType.FIT_XY);
			image.setFocusable("button".equals(bean.getType()));
			view = image;
		}
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				(int) (bean.getWidth() * AppConfig.widthScale),
				(int) (bean.getHeight() * AppConfig.heightScale));
		lp.leftMargin = (int) (bean.getX() * AppConfig.widthScale);
		lp.topMargin = (int) (bean.getY() * AppConfig.heightScale);
		view.setLayoutParams(lp);
		return view;
	}
}
