/*
 * Full-screen list of recent messages with a fixed title, detail text and icon. onStart registers
 * a ListLoadTask with this dialog as the receiver. notifyState reacts only to ids in the inherited
 * pendingRequests map, and only while paused is false. On task code 121 it closes any showing
 * loading prompt, toasts on result value 100 and redraws the list from AppConfig.recentItems.
 * onDestroy clears AppConfig.bannerLoader and Navigator.historyMsgShown.
 */
package rainbow.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.util.ToastUtil;
import com.quavimex.epgletv.activity.R;
import rainbow.bean.InfoBase;
import rainbow.config.AppConfig;
import rainbow.dispatch.Navigator;
import rainbow.dispatch.RequestRegistry;
import rainbow.task.ListLoadTask;
import rainbow.ui.RelativeLayoutMsgList;

/**
 * Full-screen list of recent messages. The list is filled only when the ListLoadTask registered in
 * onStart() reports back.
 */
public class MessageHistoryDialog extends BaseDialog {
	ImageView imageView;
	TextView detailView;
	RelativeLayoutMsgList msgList;
	InfoBase info = null;
	int pageIndex = 1;
	TextView titleView;

	@Override
	public void createView() {
		super.createView();
		rootView = getActivity().getLayoutInflater().inflate(R.layout.dialog_msg_history, null);
		msgList = (RelativeLayoutMsgList) rootView.findViewById(R.id.rela_list);
		titleView = (TextView) rootView.findViewById(R.id.tv_title);
		detailView = (TextView) rootView.findViewById(R.id.tv_detail);
		imageView = (ImageView) rootView.findViewById(R.id.img_zj);
		onViewEvent(imageView, R.drawable.pic_history_msg);
		titleView.setText(R.string.str_msg_history);
		detailView.setText(R.string.str_history_msg);
	}
	
	/**
	 * Redraws from AppConfig.recentItems, whatever the load result was.
	 */
	public void loadMessages() {
		msgList.setMessages(this, AppConfig.recentItems, this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		createView();
		return rootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
	}

	@Override
	public void notifyState(int requestId) {
		// A result is handled only while paused is false and only if this dialog registered that
		// request id. Other ids are ignored.
		if (!paused && pendingRequests != null && pendingRequests.containsKey(requestId)) {
			int taskCode = pendingRequests.get(requestId);
			switch (taskCode) {
			case 121:
				if (AppConfig.loadedPages.containsKey(requestId)) {
					// A showing loading prompt is closed first.
					if (AppConfig.loadPromptDialog != null && AppConfig.loadPromptDialog.showing) {
						AppConfig.loadPromptDialog.dismissAllowingStateLoss();
					}
					// On value 100 a toast is shown, but loadMessages still runs either way and
					// draws what recentItems holds.
					if (AppConfig.loadedPages.get(requestId) == 100) {
						ToastUtil.showToast(getActivity(), "获取消息失败");
					}
					loadMessages();
				}
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start, so each return to the foreground registers a new ListLoadTask.
		RequestRegistry.registerRequest(new ListLoadTask(getActivity()), this);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AppConfig.bannerLoader = null;
		Navigator.historyMsgShown = false;
	}

}
