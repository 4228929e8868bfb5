/*
 * Thread that hands one BeanImgInfo to ImgInfoDao.dispatch with code 101; loadBitmap starts it
 * after a download.
 */
package com.velrelor;

import android.content.Context;

import com.beans.BeanImgInfo;
import com.db.ImgInfoDao;

public class ImageInfoTask extends BaseLoadThread {
	BeanImgInfo imgInfo;
	Context context;

	public ImageInfoTask(Context context, BeanImgInfo imgInfo) {
		this.context = context;
		this.imgInfo = imgInfo;
	}

	@Override
	public void run() {
		super.run();
		ImgInfoDao.dispatch(context, imgInfo, 101);
	}
}
