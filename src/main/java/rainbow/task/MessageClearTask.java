/*
 * On a background thread, calls MessageDao with argument 107 and no data and discards the result.
 * No load count is recorded or posted.
 */
package rainbow.task;

import android.content.Context;

import com.velrelor.BaseLoadThread;

import rainbow.db.MessageDao;

public class MessageClearTask extends BaseLoadThread {
    Context context;

    public MessageClearTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        super.run();
        MessageDao.execute(context, null, 107);
    }
}
