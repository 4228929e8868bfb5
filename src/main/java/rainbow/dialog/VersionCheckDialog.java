/*
 * Update-check screen that shows a spinner and a "checking" message. Each onStart registers a
 * ConfigRequestTask. When notifyState sees stored code 119, a load state of 100 hides the spinner
 * and shows a network failure message. Any other state hides the progress views and opens the
 * version result screen.
 */
package rainbow.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ui.BaseActivity;
import com.quavimex.epgletv.activity.MainActivity;
import com.quavimex.epgletv.activity.R;

import rainbow.config.AppConfig;
import rainbow.dispatch.Navigator;
import rainbow.dispatch.RequestRegistry;
import rainbow.task.ConfigRequestTask;

/**
 * 版本检查
 */
public class VersionCheckDialog extends BaseDialog {
	ProgressBar progressBar;
	ImageView iconView;
	TextView titleView = null;
	TextView progressInfo = null;

	@Override
	public void createView() {
		rootView = getActivity().getLayoutInflater().inflate(R.layout.dialog_version_check, null);
		titleView=(TextView)rootView.findViewById(R.id.tv_title);
		iconView=(ImageView)rootView.findViewById(R.id.img_zj);
		onViewEvent(iconView, R.drawable.pic_update_icon);
		progressBar=(ProgressBar)rootView.findViewById(R.id.progress_promt);
		progressInfo=(TextView)rootView.findViewById(R.id.tv_progress_info);
		progressInfo.setText("正在检查更新...");
		titleView.setText("软件升级");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		createView();
		return rootView;
	}

	@Override
	public void notifyState(int id) {
		if (!paused && pendingRequests!=null && pendingRequests.containsKey(id)) {
			int state = pendingRequests.get(id);
			switch (state) {
			case 119:// 版本更新
				// State 100 means the check failed, the same convention the other dialogs use for
				// loadedPages.
				if (AppConfig.loadedPages.get(id)==100) {
					progressBar.setVisibility(View.GONE);
					progressInfo.setText("检查更新失败，请检查网络");
				} else {
					progressBar.setVisibility(View.GONE);
					progressInfo.setVisibility(View.GONE);
					Navigator.showVersionCheckResult((BaseActivity)getActivity(), 0);
				}
				break;
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The Navigator flag is cleared as soon as the dialog resumes, not in onDestroy as the
		// other dialogs do.
		Navigator.versionCheckShown=false;
	}
	
	

	@Override
	public void onStart() {
		super.onStart();
		// Registered on every onStart, so coming back to this screen starts a new check.
		RequestRegistry.registerRequest(new ConfigRequestTask((MainActivity)getActivity(), this, true), this);

	}

}
