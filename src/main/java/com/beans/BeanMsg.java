/*
 * Message payload pairing a numeric type with the image it concerns. Both fields stay unset (0 and
 * null) until the setters fill them.
 */
package com.beans;

import java.io.Serializable;

/**
 * 通过Handler传递的消息内容，类型103表示图片下载完成。
 */
public class BeanMsg implements Serializable {
	private static final long serialVersionUID = 1L;

	private int msgType;

	private BeanImageBase mBeanImageBase;

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public BeanImageBase getmBeanImageBase() {
		return mBeanImageBase;
	}

	public void setmBeanImageBase(BeanImageBase mBeanImageBase) {
		this.mBeanImageBase = mBeanImageBase;
	}
}
