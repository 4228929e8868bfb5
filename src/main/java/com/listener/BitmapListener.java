/*
 * Receives each decoded Bitmap together with the image bean it was loaded for.
 */
package com.listener;

import android.graphics.Bitmap;

import com.beans.BeanImageBase;

public interface BitmapListener {
    void addBitmap(BeanImageBase bean, Bitmap result);
}
