package rainbow.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ui.BaseActivity;
import com.quavimex.epgletv.activity.MainActivity;
import com.quavimex.epgletv.activity.R;
import rainbow.config.AppConfig;
import rainbow.dispatch.Navigator;

/**
 * Version check result dialog with only a commit button, since cancel is hidden. Result type 2
 * stops the helpers, then exits or releases. Type 1 opens the download dialog.
 */
public class VersionResultDialog extends BaseDialog
{
	RelativeLayout infoLayout = null;
	Button commitButton;
	Button cancelButton;
	TextView infoText;

	int resultType;
	int versionInfo;

	/**
	 * msg is a string resource id, because it is passed to setText(int).
	 */
	public VersionResultDialog(int type, int msg)
	{
		resultType = type;
		versionInfo = msg;
	}
	
	@Override
	public void setupViews()
	{
		LayoutInflater inflater = j().getLayoutInflater();
		rootView = inflater.inflate(R.layout.dialog_version_result, null);
		commitButton = (Button) rootView.findViewById(R.id.commit);
		infoLayout = (RelativeLayout) rootView.findViewById(R.id.rela_info);
		cancelButton = (Button) rootView.findViewById(R.id.cancle);
		infoText = (TextView) rootView.findViewById(R.id.tv_info);
		commitButton.setOnClickListener(this);
		cancelButton.setVisibility(View.GONE);
		infoText.setText(versionInfo);
		
		RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) infoLayout
				.getLayoutParams();
		// Zero margins plus CENTER_IN_PARENT center the info block whatever margins the layout
		// file sets.
		params.leftMargin = 0;
		params.topMargin = 0;
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		infoLayout.setLayoutParams(params);
	}

	@Override
	public View a(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		c().getWindow().setBackgroundDrawable(new ColorDrawable(0));
		setupViews();
		return rootView;
	}

	@Override
	public void onClick(View arg0)
	{
		switch (arg0.getId())
		{
		case R.id.commit:
			a();
			if (resultType == 2)
			{
				if (AppConfig.mediaHelper != null && AppConfig.mediaHelper.running)
				{
					AppConfig.mediaHelper.stop();
				}
				
				// When paused, the activity finishes. Otherwise a running dbHelper is stopped, and
				// MainActivity.release() runs only when no dbHelper is running.
				if (AppConfig.isPaused)
				{
					j().finish();
				}
				else
				{
					if (AppConfig.mediaHelper != null && AppConfig.mediaHelper.running)
					{
						AppConfig.mediaHelper.stop();
					}
					
					// In this path j() must be a MainActivity, or the cast below throws.
					if (AppConfig.dbHelper != null && AppConfig.dbHelper.running)
					{
						AppConfig.dbHelper.stop();
					}
					else
					{
						((MainActivity)j()).release();
					}
				}
			}
			else if (resultType == 1)
			{
				Navigator.showDownloadDialog((BaseActivity) j());
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public synchronized void q()
	{
		super.q();
		Navigator.forceUpdateShown = false;
	}
}
