/*
 * Sends a signed search request built from an InfoBase. The text response goes to
 * ResponseHandler.mergeSearchResult, together with this task's load count and whether
 * AppConfig.client is an ActivityPlayer.
 */
package rainbow.task;

import com.velrelor.ImageDownloader;
import com.quavimex.epgletv.activity.ActivityPlayer;

import java.util.Map;

import rainbow.bean.InfoBase;
import rainbow.config.AppConfig;
import rainbow.dispatch.RequestBuilder;
import rainbow.dispatch.ResponseHandler;

public class SearchRequestTask extends ImageDownloader {
	InfoBase info; 
	public SearchRequestTask(InfoBase info){
		this.info = info;
	}
	
	@Override
	public int getMaxCount(){
		int count = 0;
		// Type "0" gives 107, "3" gives 108 and "4" gives 106. Any other type, a null info or a
		// missing type falls back to the parent's count.
		if(info  != null && info.get("type")!=null){
			if(info.get("type").equals("0")){
				count =  107;
			}else if(info.get("type").equals("3")){
				count = 108;
			}else if(info.get("type").equals("4")){
				count = 106;
			}else{
				count =  super.getMaxCount();
			}
		}else{
			count =  super.getMaxCount();
		}
		return count;
	}
	
	@Override
	public void run() {
		
		super.run();
		
		
		Map map = RequestBuilder.buildSignedParams(info);
		String result = postForText(AppConfig.searchUrl,map,"utf-8",3000,3,true);
	    boolean isPlayer = AppConfig.client instanceof ActivityPlayer;
		ResponseHandler.mergeSearchResult(info, result, getLoadCount(),isPlayer);
	}

}
