/*
 * Posts parameters built from an InfoBase item to AppConfig.singerSongsUrl, then passes the item,
 * the raw reply and this task's load count to ResponseHandler.addSong. The max count is fixed at
 * 110.
 */
package rainbow.task;

import java.util.Map;

import com.velrelor.ImageDownloader;

import rainbow.bean.InfoBase;
import rainbow.config.AppConfig;
import rainbow.dispatch.RequestBuilder;
import rainbow.dispatch.ResponseHandler;

public class InfoRequestTask extends ImageDownloader {
    InfoBase info;

    public InfoRequestTask(InfoBase info) {
        this.info = info;
    }

    @Override
    public int getMaxCount() {
        return 110;
    }

    @Override
    public void run() {
        super.run();
        Map params = RequestBuilder.buildParamsWithBase(info);
        String resp = postForText(AppConfig.singerSongsUrl, params, "utf-8", 3000, 3, true);
        ResponseHandler.addSong(info, resp, getLoadCount());
    }

}
