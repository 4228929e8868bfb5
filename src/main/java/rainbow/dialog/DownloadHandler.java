/*
 * Turns download messages into dialog actions on the Looper of the thread that builds it, which
 * for DownloadDialog is the thread running onCreate(). It writes the owner's maxProgress and
 * lastReportTime, so progress reports (4) are ignored until a size message (5) arrives.
 */
package rainbow.dialog;

import android.os.Handler;
import android.os.Message;

import com.util.AppUtils;
import com.quavimex.epgletv.activity.MainActivity;
import com.quavimex.epgletv.activity.R;
import rainbow.config.AppConfig;
import rainbow.dispatch.Navigator;

class DownloadHandler extends Handler
{
	final DownloadDialog owner;
	DownloadHandler(final DownloadDialog owner)
	{
		super();
		this.owner = owner;
	}
	
	// 1: install downloaded file, 2/3: errors, 4: progress update, 5: total size
	@Override
	public void handleMessage(Message msg)
	{
		switch(msg.what)
		{
		case 1:
			String path = msg.getData().getString("path");
			AppUtils.installApk(owner.getActivity(), path);
			owner.dismissAllowingStateLoss();
			// After the download dialog closes, a showing version check dialog is closed too.
			if (AppConfig.versionCheckDialog != null && AppConfig.versionCheckDialog.showing)
			{
				AppConfig.versionCheckDialog.dismissAllowingStateLoss();
			}
			break;
		case 2:
			owner.dismissAllowingStateLoss();
			Navigator.showDownloadError((MainActivity) owner.getActivity(), R.string.cache_error);
			break;
		case 3:
			owner.dismissAllowingStateLoss();
			Navigator.showDownloadError((MainActivity) owner.getActivity(), R.string.net_error);
			break;
		case 4:
			if (owner.maxProgress != 0)
			{
				long value = msg.getData().getLong("progress");
				// Reports older than the last accepted one are dropped; equal times still pass.
				if (msg.getData().getLong("time") >= owner.lastReportTime)
				{
					owner.lastReportTime = msg.getData().getLong("time");
					owner.updateProgress(value);
				}
			}
			break;
		case 5:
			owner.maxProgress = msg.getData().getLong("maxprogress");
			break;
		default:
			break;
		}
	}
	
};
