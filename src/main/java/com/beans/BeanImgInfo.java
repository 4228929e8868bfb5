/*
 * Row bean for the image cache table. Passing "imgInfo" to BeanTable names the table, and the
 * public setUrl and setLocalPath setters supply its Url and LocalPath columns.
 */
package com.beans;

/**
 * 图片的本地缓存记录，对应 imgData.db 的 imgInfo 表（列 Url、LocalPath）。
 */
public class BeanImgInfo extends BeanTable {
	private static final long serialVersionUID = 1L;

	private String url;

	private String localPath;

	public BeanImgInfo() {
		super("imgInfo");
	}

	public BeanImgInfo(String url, String localPath) {
		this();
		this.url = url;
		this.localPath = localPath;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}
}
