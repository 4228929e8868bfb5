package rainbow.dispatch;

import rainbow.bean.BeanMessage;
import rainbow.config.AppConfig;
import rainbow.db.MessageDao;

public class MessageDispatcher {
    /**
     * Does nothing while the web dialog is showing, and always returns null. Action 1 queues and
     * maybe sends, 2 completes the head, 3 sends at once, and 4 empties the queue.
     */
    public static synchronized Object handleMessage(int action, BeanMessage bean) {
        if (AppConfig.webDialog == null || !AppConfig.webDialog.showing) {
            switch (action) {
                case 1:
                    // contains() keeps the same message from being queued twice.
                    if (!AppConfig.pendingItems.contains(bean)) {
                        AppConfig.pendingItems.add(bean);
                    }
                    // messageSending marks a send in progress, so only one message goes out at a
                    // time, and only when no player is set.
                    if (!AppConfig.messageSending && AppConfig.player == null && AppConfig.client != null) {
                        AppConfig.messageSending = true;
                        // The head goes out first; action 2 completes and removes it.
                        bean = AppConfig.pendingItems.get(0);
                        Navigator.dispatchMessage(AppConfig.client, bean);
                        // ctype 1 and 2 need no reply, so the message is completed right away
                        // through action 2.
                        if (bean.getCtype() == 2 || bean.getCtype() == 1) {
                            AppConfig.messageSending = false;
                            handleMessage(2, bean);
                            break;
                        }
                    }
                    break;
                case 2:
                    if (AppConfig.pendingItems.size() > 0) {
                        if (bean instanceof BeanMessage) {
                            MessageDao.execute(AppConfig.client, Integer.valueOf(bean.getId()), 102);
                        } else {
                            MessageDao.execute(AppConfig.client, bean, 102);
                        }
                        // The head is removed whichever bean was passed in.
                        AppConfig.pendingItems.remove(0);
                        if (AppConfig.pendingItems.size() > 0) {
                            // after removing the head, the next pending message is at index 0; ctype 1
                            // and 2 need no reply, so, as in action 1, it is completed right away.
                            BeanMessage next = AppConfig.pendingItems.get(0);
                            AppConfig.messageSending = true;
                            Navigator.dispatchMessage(AppConfig.client, next);
                            if (next.getCtype() == 2 || next.getCtype() == 1) {
                                handleMessage(2, next);
                            }
                            break;
                        }
                        // The queue is empty, so clearing messageSending lets the next action 1 send
                        // again.
                        AppConfig.messageSending = false;
                        break;
                    }
                    // Action 4 emptied the queue during the send: the send is over all the same.
                    AppConfig.messageSending = false;
                    break;
                case 3:
                    if (!AppConfig.pendingItems.contains(bean)) {
                        AppConfig.pendingItems.add(bean);
                    }
                    // Sends even when another message is already in progress.
                    AppConfig.messageSending = true;
                    AppConfig.isPlaying = true;
                    Navigator.dispatchMessage(AppConfig.client, bean);
                    break;
                case 4:
                    AppConfig.pendingItems.clear();
                    break;
            }
        }
        return null;
    }
}
