/*
 * Builds decode options for memory-light bitmaps. RGB_565 uses two bytes per pixel and has no
 * alpha, and a sampleSize of 2 decodes at half width and height.
 */
package com.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapOptionsUtil {
	public static BitmapFactory.Options getSampledOptions(
			int sampleSize) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inPurgeable = true;
		options.inDither = true;
		options.inSampleSize = sampleSize;
		return options;
	}
}
