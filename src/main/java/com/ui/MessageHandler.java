/*
 * Handler that forwards every Message it receives to a single LoadResultListener and ignores the
 * boolean that onMessage returns; the listener is set at construction and must not be null.
 */
package com.ui;

import android.os.Handler;
import android.os.Message;

import com.listener.LoadResultListener;

/**
 * 处理消息并转交给监听者的对象
 */
public class MessageHandler extends Handler{
	 LoadResultListener callback;
	
	public MessageHandler(LoadResultListener callback) {
		this.callback = callback;
	}

	@Override
	public void handleMessage(Message msg) {
		callback.onMessage(msg);
	}
}
