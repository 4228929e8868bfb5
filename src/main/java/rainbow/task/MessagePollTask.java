/*
 * While AppConfig.isVisible stays true, queries MessageDao with argument 105 and forwards any
 * BeanMessage it returns to MessageSender.sendBeanMessage. The first query runs at once and a null
 * result sends nothing.
 */
package rainbow.task;

import com.ui.BaseActivity;
import com.velrelor.BaseLoadThread;

import rainbow.bean.BeanMessage;
import rainbow.db.MessageDao;
import rainbow.config.AppConfig;
import rainbow.dispatch.MessageSender;

public class MessagePollTask extends BaseLoadThread {

    BaseActivity context;

    public MessagePollTask(BaseActivity context) {
        super();
        this.context = context;
    }

    @Override
    public void run() {
        super.run();
        while (AppConfig.isVisible) {
            BeanMessage message = (BeanMessage) MessageDao.execute(context, null, 105);
            if (message != null) {
                MessageSender.sendBeanMessage(message);
            }
            try {
                // 300000 ms is five minutes. An interrupt is printed and the loop goes on, so only
                // isVisible ends it.
                Thread.sleep(300000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
