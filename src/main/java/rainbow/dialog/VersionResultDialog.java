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
 * dismisses the open dialogs, then exits or shows the logo. Type 1 opens the download dialog.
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
	 * The framework rebuilds the dialog through this constructor; type and msg come back from the
	 * arguments.
	 */
	public VersionResultDialog()
	{
	}
	
	/**
	 * msg is a string resource id, because it is passed to setText(int).
	 */
	public VersionResultDialog(int type, int msg)
	{
		resultType = type;
		versionInfo = msg;
		Bundle args = new Bundle();
		args.putInt("type", type);
		args.putInt("msg", msg);
		setArguments(args);
	}
	
	@Override
	public void createView()
	{
		LayoutInflater inflater = getActivity().getLayoutInflater();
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
		resultType = getArguments().getInt("type");
		versionInfo = getArguments().getInt("msg");
		createView();
		return rootView;
	}

	@Override
	public void onClick(View arg0)
	{
		switch (arg0.getId())
		{
		case R.id.commit:
			dismissAllowingStateLoss();
			if (resultType == 2)
			{
				if (AppConfig.downloadDialog != null && AppConfig.downloadDialog.showing)
				{
					AppConfig.downloadDialog.dismissAllowingStateLoss();
				}
				
				// When paused, the activity finishes. Otherwise a showing versionCheckDialog is
				// dismissed, and MainActivity.showLogo() runs only when none is showing.
				if (AppConfig.isPaused)
				{
					getActivity().finish();
				}
				else
				{
					if (AppConfig.downloadDialog != null && AppConfig.downloadDialog.showing)
					{
						AppConfig.downloadDialog.dismissAllowingStateLoss();
					}
					
					// In this path getActivity() must be a MainActivity, or the cast below throws.
					if (AppConfig.versionCheckDialog != null && AppConfig.versionCheckDialog.showing)
					{
						AppConfig.versionCheckDialog.dismissAllowingStateLoss();
					}
					else
					{
						((MainActivity)getActivity()).showLogo();
					}
				}
			}
			else if (resultType == 1)
			{
				Navigator.showDownloadDialog((BaseActivity) getActivity());
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public synchronized void onDestroy()
	{
		super.onDestroy();
		Navigator.forceUpdateShown = false;
	}
}
