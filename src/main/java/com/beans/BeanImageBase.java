/*
 * Serializable holder of an image address; its cache path is worked out on each call from
 * Globals.directory plus the address's MD5, so no path is stored.
 */
package com.beans;

import com.config.Globals;
import com.util.Md5Util;

import java.io.Serializable;

/**
 * 网络图片的信息：图片地址和它在本地的缓存文件。
 */
public class BeanImageBase implements Serializable {
	private static final long serialVersionUID = 1L;

	private String imgUrl;

	public BeanImageBase() {
	}

	public BeanImageBase(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	/**
	 * 本地缓存文件：Globals.directory 加上地址的MD5。每次调用时计算，因为 Globals.directory
	 * 在第一个活动创建时才赋值。
	 */
	public String getLocalPath() {
		// With no address there is nothing to hash, so there is no cache path.
		if (imgUrl == null)
			return null;
		return Globals.directory + Md5Util.md5(imgUrl);
	}
}
