/*
 * Downloads the update package on a background thread and reports to a Handler through messages.
 * downloadFile receives this task as its ProgressListener, which sends size and progress messages
 * through setTotalSize and setDownloaded. run then maps the download result to a start, stop or
 * path message. The path field is set at the start of run and read by sendPathMessage.
 */
package rainbow.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.listener.ProgressListener;
import com.velrelor.ImageDownloader;

import rainbow.config.AppConfig;
import rainbow.dispatch.PathBuilder;

/**
 * Downloads AppConfig.updatePackageUrl to a built path and reports to the handler: what 5 total
 * size, 4 progress, 1 path, 2 start, 3 stop.
 */
public class MediaPrepareTask extends ImageDownloader implements ProgressListener {
    String path;
    Handler handler;

    public MediaPrepareTask(Handler handler) {
        this.handler = handler;
    }


    @Override
    public void setTotalSize(long size) {
        // A fresh Message and Bundle are built for every call, since a sent Message belongs to the
        // handler's queue and must not be reused.
        Message msg = new Message();
        Bundle data = new Bundle();
        data.putLong("maxprogress", size);
        msg.setData(data);
        msg.what = 5;
        handler.sendMessage(msg);
    }

    @Override
    public void setDownloaded(long jj) {
        // Besides the downloaded amount, each progress message carries the send time under "time".
        Message msg = new Message();
        Bundle data = new Bundle();
        data.putLong("progress", jj);
        data.putLong("time", System.currentTimeMillis());
        msg.setData(data);
        msg.what = 4;
        handler.sendMessage(msg);
    }

    public void sendPathMessage() {
        Message msg1 = new Message();
        Bundle data1 = new Bundle();
        data1.putString("path", path);
        msg1.setData(data1);
        msg1.what = 1;
        handler.sendMessage(msg1);
    }

    public void sendStartMessage() {
        handler.sendEmptyMessage(2);
    }

    public void sendStopMessage() {
        handler.sendEmptyMessage(3);
    }

    @Override
    public void run() {
        // The path is built before the download starts, so sendPathMessage can report the same
        // location once the result is 6.
        path = PathBuilder.buildFilePath(AppConfig.updatePackageUrl);
        // Maps the download result code to a handler message
        switch (downloadFile(AppConfig.updatePackageUrl, path, this)) {
            case 1:
                sendStartMessage();
                break;
            case 4:
                sendStopMessage();
                break;
            case 5:
                sendStopMessage();
                break;
            case 3:
                sendStartMessage();
                break;
            case 6:
                sendPathMessage();
                break;
        }
    }

}
