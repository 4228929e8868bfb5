/*
 * Loops while AppConfig.isVisible stays true. Each pass fetches every message from MessageDao
 * (code 104), sends the one MessageFinder matches against the server time, then sleeps
 * AppConfig.refreshIntervalMs.
 */
package rainbow.task;

import com.ui.BaseActivity;
import com.velrelor.BaseLoadThread;

import java.util.ArrayList;

import rainbow.bean.BeanMessage;
import rainbow.config.AppConfig;
import rainbow.db.MessageDao;
import rainbow.dispatch.MessageFinder;
import rainbow.dispatch.MessageSender;
import rainbow.dispatch.TimeUtils;

public class ScheduledPollTask extends BaseLoadThread {
	BaseActivity source;
	public ScheduledPollTask(BaseActivity source){
		this.source = source;
	}
	
	@Override
	public void run() {
		super.run();

		// The flag is checked once per pass, so a change takes effect only after the current fetch
		// and sleep have finished.
		while(AppConfig.isVisible){
			ArrayList<?> all = (ArrayList<?>)MessageDao.execute(source,null,104);
			BeanMessage o = MessageFinder.findMatchingMessage(all, TimeUtils.getServerTime());
			if(o != null){
				MessageSender.sendBeanMessage(o);
			}
			
			try {
				Thread.sleep(AppConfig.refreshIntervalMs);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		
	}
	

}
