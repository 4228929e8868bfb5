/*
 * Shows a download progress panel, either centered or at given margins. onCreate() builds a
 * DownloadHandler bound to this dialog, and onStart() registers a MediaPrepareTask with that
 * handler. As messages arrive, the handler writes maxProgress and lastReportTime and calls
 * updateProgress(). The progress bar is an image whose width is set as a share of the progress
 * layout's width.
 */
package rainbow.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavimex.epgletv.activity.R;
import rainbow.dispatch.Navigator;
import rainbow.dispatch.RequestRegistry;
import rainbow.task.MediaPrepareTask;

public class DownloadDialog extends BaseDialog
{
	RelativeLayout dataLayout;
	RelativeLayout progressLayout;
	TextView progressText;
	ImageView progressImage;

	/**
	 * Total size from the handler; while it is zero, updateProgress() and progress messages do
	 * nothing.
	 */
	long maxProgress = 0;
	long lastReportTime = 0;

	boolean hasMargins = false;
	int marginLeft;
	int marginTop;

	RelativeLayout.LayoutParams progressParams = null;

	/** 处理下载任务的消息 **/
	Handler handler = null;

	public DownloadDialog()
	{

	}

	public DownloadDialog(int left, int top)
	{
		this.marginLeft = left;
		this.marginTop = top;
		this.hasMargins = true;
	}

	/**
	 * Converts a count into a whole percent and a bar width. Example: progress 512 and maxProgress
	 * 2048 give 25, and a 410-pixel layout gives (410 - 10) * 25 / 100 = 100. A layout not yet
	 * measured (width 0) gives a width of zero or less, so only the text changes.
	 */
	void updateProgress(long progress)
	{
		if (maxProgress != 0)
		{
			long value = progress * 100 / maxProgress;

			if (progressParams == null)
			{
				progressParams = (RelativeLayout.LayoutParams) progressImage.getLayoutParams();
			}

			int width = (int) ((progressLayout.getWidth() - 10) * value / 100);

			if (width > 0)
			{
				progressParams.width = width;
				progressImage.setLayoutParams(progressParams);
			}
			progressText.setText(value + "%");
		}
	}

	@Override
	public void createView()
	{
		LayoutInflater inflater = getActivity().getLayoutInflater();
		rootView = inflater.inflate(R.layout.dialog_download_apk, null);
		dataLayout = (RelativeLayout) rootView.findViewById(R.id.rela_data);
		progressLayout = (RelativeLayout) rootView.findViewById(R.id.rela_progress);
		progressText = (TextView) rootView.findViewById(R.id.progress_tv);
		progressImage = (ImageView) rootView.findViewById(R.id.img_progress);

		RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) dataLayout
				.getLayoutParams();
		// The two-argument constructor sets hasMargins; the no-argument one leaves it false, so
		// the panel is centered.
		if (hasMargins)
		{
			params.leftMargin = marginLeft;
			params.topMargin = marginTop;
		}
		else
		{
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
		}

		dataLayout.setLayoutParams(params);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
		createView();
		return rootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// This runs before onStart() in the normal flow. If onStart() ran first, MediaPrepareTask would
		// receive a null handler.
		handler = new DownloadHandler(this);
	}

	@Override
	public void notifyState(int state)
	{
		super.notifyState(state);
	}

	@Override
	public void onStart()
	{
		super.onStart();
		RequestRegistry.registerRequest(new MediaPrepareTask(handler), this);
	}

	@Override
	public synchronized void onDestroy()
	{
		super.onDestroy();
		Navigator.downloadShown = false;
	}

}
