/*
 * Posts work to the shared AppConfig.handler, either as a bare message id or as a what-1 message
 * carrying a BeanMessage.
 */
package rainbow.dispatch;

import android.os.Bundle;
import android.os.Message;

import com.util.MessageUtil;
import rainbow.bean.BeanMessage;
import rainbow.config.AppConfig;

public class MessageSender {
    public static void postMessage(int message) {
        MessageUtil.sendMessageWithId(AppConfig.handler, null, Integer.valueOf(message));
    }

    public static void sendBeanMessage(BeanMessage item) {
        Bundle bundle = new Bundle();
        // The key is BeanMessage's class name, and a receiver must use the same key to read the
        // bean back.
        bundle.putSerializable(BeanMessage.class.getName(), item);
        Message msg = new Message();
        msg.setData(bundle);
        msg.what = 1;
        AppConfig.handler.sendMessage(msg);
    }
}
