package com.beans;

/**
 * 带第二张图片地址的图片信息。
 */
public class BeanView extends BeanImageBase {
	private static final long serialVersionUID = 1L;

	private String imgUrl2;

	public String getImgUrl2() {
		return imgUrl2;
	}
}
