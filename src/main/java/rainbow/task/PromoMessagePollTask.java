/*
 * Loops while AppConfig.isVisible is true and isPlaying is false. Every 30 seconds it asks
 * MessageDao (code 103) for a message, stores any result in AppConfig.currentMessage and posts
 * this task's load count.
 */
package rainbow.task;

import com.ui.BaseActivity;
import com.velrelor.BaseLoadThread;

import rainbow.bean.BeanMessage;
import rainbow.config.AppConfig;
import rainbow.db.MessageDao;
import rainbow.dispatch.MessageSender;

public class PromoMessagePollTask extends BaseLoadThread {
	BaseActivity source;
	
	@Override
	public int getMaxCount(){
		return 124;
	}
	
	public PromoMessagePollTask(BaseActivity source){
		this.source = source;
	}
	
	@Override
	public void run() {
		
		while(AppConfig.isVisible && !AppConfig.isPlaying){
			BeanMessage iim = (BeanMessage)MessageDao.execute(source,null,103);
			if(iim != null){
				AppConfig.currentMessage = iim;
				MessageSender.postMessage(getLoadCount());
			}
			 
			try {
				// An interruption is only logged, so the loop continues until the flags change.
				Thread.sleep(30 * 1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

}
