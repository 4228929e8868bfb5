package com.beans;

/**
 * 带第二张图片地址的图片信息。
 */
public class BeanView extends BeanImageBase {
	private static final long serialVersionUID = 1L;

	private String imgUrl2;

	/** "image", "button" (a focusable image), "input", "text" or "request" (a request address). */
	private String type;
	private String text;
	private String url;
	/** Place and size in design px (1280x720). */
	private int x, y, width, height;

	public BeanView(String type, String imgUrl, String imgUrl2, String text, String url, int x,
			int y, int width, int height) {
		super(imgUrl);
		this.type = type;
		this.imgUrl2 = imgUrl2;
		this.text = text;
		this.url = url;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public String getImgUrl2() {
		return imgUrl2;
	}

	public String getType() {
		return type;
	}

	/** An input's hint, a text's words. */
	public String getText() {
		return text;
	}

	/** Where a "request" element sends to. */
	public String getUrl() {
		return url;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
