package com.util;

import android.view.View;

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
}
