/*
 * Builds one row view from items at index and stores it in AppConfig.extraParams under key. It
 * then marks this task's load count in AppConfig.loadedPages and posts that count through
 * MessageSender.
 */
package rainbow.task;

import android.view.View;

import com.velrelor.BaseLoadThread;
import com.quavimex.epgletv.activity.MainActivity;

import java.util.ArrayList;

import rainbow.config.AppConfig;
import rainbow.dispatch.ItemRowBuilder;
import rainbow.dispatch.MessageSender;

public class ViewLoadTask extends BaseLoadThread {

	@Override
	public int getMaxCount() {
		return 116;
	}

	MainActivity activity; 
	ArrayList items;
	String key;
	int index;
	
	public ViewLoadTask(MainActivity activity,ArrayList items, String key,int index){
		this.activity = activity;
		this.items = items;
		this.key = key;
		this.index = index;
	}
	
	@Override
	public void run() {
		super.run();
		
		View view = ItemRowBuilder.buildRow(activity, activity, items, index);
		// A null view leaves extraParams unchanged, but the page is still marked and the message
		// still posted.
		if(view != null){
			AppConfig.extraParams.put(key, view);
		}
		AppConfig.loadedPages.put(getLoadCount(), 99);
		MessageSender.postMessage(getLoadCount());
	}
}
