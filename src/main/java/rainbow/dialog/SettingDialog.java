/*
 * Settings menu of five buttons: feedback, history messages, cache clearing, version check and
 * about. Each button except cache clearing opens a screen through Navigator. Cache clearing
 * registers a CacheClearTask. When notifyState later sees stored code 117, it shows a toast,
 * refreshes images through MainActivity, reloads its image data and dismisses the menu.
 */
package rainbow.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ui.BaseActivity;
import com.util.ToastUtil;
import com.quavimex.epgletv.activity.MainActivity;
import com.quavimex.epgletv.activity.R;

import rainbow.config.AppConfig;
import rainbow.dispatch.ImageDispatcher;
import rainbow.dispatch.Navigator;
import rainbow.dispatch.RequestRegistry;
import rainbow.task.CacheClearTask;

/**
 * 设置
 */
public class SettingDialog extends BaseDialog {
	Button button2;
	Button button3;
	Button button4;
	Button button5;
	Button feedbackButton;

	@Override
	public void createView() {
		// The "xiaomi" brand gets its own layout. Both layouts must contain bt1 to bt5, because
		// the lookups below are used without null checks.
		if (AppConfig.brandName.equals("xiaomi")) {
			rootView = getActivity().getLayoutInflater()
					.inflate(R.layout.dialog_setting_xiaomi, null);
		} else {
			rootView = getActivity().getLayoutInflater().inflate(R.layout.dialog_setting, null);
		}
		feedbackButton = ((Button) rootView.findViewById(R.id.bt1));
		button2 = ((Button) rootView.findViewById(R.id.bt2));
		button3 = ((Button) rootView.findViewById(R.id.bt3));
		button4 = ((Button) rootView.findViewById(R.id.bt4));
		button5 = ((Button) rootView.findViewById(R.id.bt5));

		feedbackButton.setOnClickListener(this);
		button2.setOnClickListener(this);
		button3.setOnClickListener(this);
		button4.setOnClickListener(this);
		button5.setOnClickListener(this);

		// On focus, each button is brought to the front so its focused look is not covered by
		// neighbouring buttons.
		feedbackButton.setOnFocusChangeListener(this);
		button2.setOnFocusChangeListener(this);
		button3.setOnFocusChangeListener(this);
		button4.setOnFocusChangeListener(this);
		button5.setOnFocusChangeListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		getDialog().getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		createView();
		return rootView;
	}

	@Override
	public void notifyState(int id) {
		// A completion that arrives while paused is dropped, so the toast and image refresh do not
		// happen.
		if (!paused && pendingRequests!=null && pendingRequests.containsKey(id)) {
			int state = pendingRequests.get(id);
			switch (state) {
			case 117:
				ToastUtil.showToast(getActivity(), "清除完成");
				// The casts assume this menu was opened from MainActivity.
				ImageDispatcher.refreshImages((MainActivity)getActivity());
				((MainActivity)getActivity()).loadImageData();
				// The menu can close even if the activity has already saved its state, where a
				// plain dismiss would throw.
				dismissAllowingStateLoss();
				break;
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt1:
			Navigator.showFeedBack((BaseActivity) getActivity());
			break;
		case R.id.bt2:
			Navigator.showHistoryMessage((BaseActivity) getActivity());
			break;
		case R.id.bt3:
			// Passing this dialog as the listener is what routes the code 117 result back into
			// notifyState.
			RequestRegistry.registerRequest(new CacheClearTask(getActivity()), this);
			break;
		case R.id.bt4:
			Navigator.showVersionCheck((BaseActivity) getActivity());
			break;
		case R.id.bt5:
			Navigator.showAbout((BaseActivity) getActivity());
			break;
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		super.onFocusChange(v, hasFocus);
		if (hasFocus) {
			v.bringToFront();
		}
	}

	@Override
	public synchronized void onDestroy() {
		super.onDestroy();
		// Resets the flag Navigator keeps for the settings menu.
		Navigator.settingPickShown = false;
	}

}
