/*
 * Routes messages posted to AppConfig.handler. After MessageHandler's own handling, code 1 carries
 * a BeanMessage to MessageDispatcher and every other code goes to ThreadMessageHandler.
 */
package com.quavimex.epgletv.activity;

import android.os.Message;

import com.listener.LoadResultListener;
import com.ui.MessageHandler;

import rainbow.bean.BeanMessage;
import rainbow.dispatch.MessageDispatcher;
import rainbow.dispatch.ThreadMessageHandler;

class AppHandler extends MessageHandler {

	final MyApplication application;
	AppHandler(MyApplication application,LoadResultListener activity) {
		super(activity);
		this.application = application;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		switch (msg.what) {

		case 1:

			// The bean is stored in the data bundle under its class name, and a missing entry is
			// skipped.
			BeanMessage message = (BeanMessage) msg.getData().getSerializable(
					BeanMessage.class.getName());
			if (message != null) {
				MessageDispatcher.handleMessage(
						1, message);
			}

			break;
		default:

			ThreadMessageHandler.handleThreadMessage(msg);
			break;
		}
	}
}
