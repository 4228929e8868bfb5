package com.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapOptionsUtil {
	private static BitmapFactory.Options options = null;

	public synchronized static BitmapFactory.Options getSampledOptions(
			int sampleSize) {
		if (options == null) {
			options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			options.inPurgeable = true;
			options.inDither = true;
		}
		options.inSampleSize = sampleSize;
		return options;
	}
}
