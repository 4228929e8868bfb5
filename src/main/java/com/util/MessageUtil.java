/*
 * Posts BeanMsg objects to a Handler inside a Message's data Bundle. The other methods all funnel
 * into sendMessageWithId.
 */
package com.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.beans.BeanImageBase;
import com.beans.BeanMsg;

/**
 * 消息处理工具类
 */
public class MessageUtil {
	public static void sendImageMessage(Handler handler,
			BeanImageBase beanImageBase) {
		BeanMsg beanMsg = new BeanMsg();
		beanMsg.setMsgType(103);
		beanMsg.setmBeanImageBase(beanImageBase);
		sendMessage(handler, beanMsg);
	}

	public static void sendMessage(Handler handler, BeanMsg obj) {
		sendMessageWithId(handler, obj, null);
	}

	public static void sendMessageWithId(Handler handler, BeanMsg obj,
			Integer threadId) {
		Bundle b = new Bundle();
		// Stores the bean under its runtime class name, so it is read back by that name.
		if (obj != null)
			b.putSerializable(obj.getClass().getName(), obj);
		if (threadId != null)
			b.putInt("ThreadId", threadId);
		Message msg = new Message();
		msg.setData(b);
		// With a null handler, the message is built but not sent.
		if (handler != null)
			handler.sendMessage(msg);
	}
}
