/*
 * Shows a version-result dialog. Its text and buttons depend on AppConfig.isDebug, and its layout
 * and button actions depend on mode. onCreateView reads mode back from the arguments and then runs
 * createView, which inflates the layout, routes both buttons to onClick and sets the text. In mode
 * 1, commit opens the download dialog and cancel shows MainActivity's logo. In other modes, commit
 * opens a scaled download dialog or closes AppConfig.versionCheckDialog, and cancel closes that
 * dialog too.
 */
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

public class VersionDialog extends BaseDialog {

	/**认定按钮*/
	Button commitButton;
	/**关闭按钮*/
	Button cancelButton;
	/**提示文字*/
	TextView infoText;
	/**模式*/
	int mode = 0;
	/**提示布局*/
	RelativeLayout infoLayout = null;
	
	/**
	 * The framework rebuilds the dialog through this constructor; mode comes back from the
	 * arguments.
	 */
	public VersionDialog()
	{
	}
	
	/**
	 * Keeps mode in the field and also under the key "mode" in the arguments, which onCreateView
	 * reads back before createView runs.
	 */
	public VersionDialog(int mode)
	{
		this.mode = mode;
		Bundle args = new Bundle();
		args.putInt("mode", mode);
		setArguments(args);
	}

	@Override
	public void createView() {
		rootView = getActivity().getLayoutInflater().inflate(R.layout.dialog_version_result, null);
		commitButton = (Button)rootView.findViewById(R.id.commit);
		cancelButton = (Button)rootView.findViewById(R.id.cancle);
		infoLayout = (RelativeLayout)rootView.findViewById(R.id.rela_info);
		
		infoText = (TextView)rootView.findViewById(R.id.tv_info);
		cancelButton.setOnClickListener(this);
		commitButton.setOnClickListener(this);
		// When isDebug is true, both buttons stay visible with the layout's labels. Otherwise
		// commit is relabelled and cancel is hidden, so commit is the only way to act on the
		// dialog.
		if (AppConfig.isDebug)
		{
			infoText.setText(R.string.str_new_version);
		}else
		{
			infoText.setText(R.string.str_same_version);
			commitButton.setText(R.string.str_version_reply);
			cancelButton.setVisibility(View.GONE);
		}
		
		// in mode 1 the info box is centred in its parent
		if (mode == 1)
		{
			// The cast needs infoLayout to sit in a RelativeLayout. The margins are zeroed so that
			// leftover offsets do not shift the centred box.
			RelativeLayout.LayoutParams parms = (RelativeLayout.LayoutParams)infoLayout.getLayoutParams();
			parms.leftMargin = 0;
			parms.topMargin = 0;
			parms.addRule(RelativeLayout.CENTER_IN_PARENT);
			infoLayout.setLayoutParams(parms);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Colour 0 is fully transparent, so only the inflated layout is drawn.
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
		mode = getArguments().getInt("mode");
		createView();
		return rootView;
	}
	
	@Override
	public void onClick(View v) {
		if (mode == 1)
		{
			switch(v.getId())
			{
			case R.id.commit:
				dismissAllowingStateLoss();
				Navigator.showDownloadDialog((BaseActivity)getActivity());
				break;
			case R.id.cancle:
				dismissAllowingStateLoss();
				((MainActivity)getActivity()).showLogo();
				break;
			}
		}else
		{
			switch(v.getId())
			{
			case R.id.commit:
				dismissAllowingStateLoss();
				if (AppConfig.isDebug)
				{
					// The download dialog size is scaled from a 473 by 237 base. For example,
					// widthScale 1.5 and heightScale 1.5 give (int)709.5 = 709 and (int)355.5 =
					// 355.
					Navigator.showDownloadApkWithSize((BaseActivity)getActivity(), ((int)(com.config.AppConfig.widthScale * 473)), ((int)(com.config.AppConfig.heightScale * 237)));
				}else
				{
					
					// versionCheckDialog is dismissed only if it exists and is still showing.
					if (AppConfig.versionCheckDialog != null && AppConfig.versionCheckDialog.showing)
					{
						AppConfig.versionCheckDialog.dismissAllowingStateLoss();
					}
				}
				break;
			case R.id.cancle:
				dismissAllowingStateLoss();
				if (AppConfig.versionCheckDialog != null && AppConfig.versionCheckDialog.showing)
				{
					AppConfig.versionCheckDialog.dismissAllowingStateLoss();
				}
				break;
			}
		}
	}
	
	@Override
	public synchronized void onDestroy() {
		
		super.onDestroy();
		// Reset only after super.onDestroy, so the flag stays true for the dialog's whole
		// lifetime.
		Navigator.versionResultShown = false;
	}
}
