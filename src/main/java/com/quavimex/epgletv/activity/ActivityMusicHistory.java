/*
 * Shows the play history list. onPageLoad builds the views and registers a TypedListLoadTask. On a
 * type-111 response, notifyState either shows a toast on failure (loaded-page value 100) or shows
 * AppConfig.historyList. The clear button calls MusicHelper.updateRecent. onDestroy resets
 * AppConfig.bannerLoader and Navigator.historyShown.
 */
package com.quavimex.epgletv.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.listener.ViewEventListener;
import com.util.ToastUtil;

import rainbow.bean.InfoBase;
import rainbow.config.AppConfig;
import rainbow.dispatch.MusicHelper;
import rainbow.dispatch.Navigator;
import rainbow.dispatch.RequestRegistry;
import rainbow.task.TypedListLoadTask;
import rainbow.ui.RelativeLayoutHistoryMvList;

public class ActivityMusicHistory extends BaseActivity {
	RelativeLayoutHistoryMvList historyList = null;
	int page = 1;
	InfoBase info = null;
	ImageView backIcon;
	TextView titleView, detailView;
	Button clearButton;

	@Override
	public void notifyState(int requestID) {
		// A response arriving after the activity has begun finishing is dropped, so no toast or
		// view update runs on a closing page.
		if (isFinishing()) {
			return;
		}
		if (pendingMessages != null && pendingMessages.containsKey(requestID)) {
			switch (pendingMessages.get(requestID)) {
			// A successful response ends in showHistoryList(), which shows the shared
			// AppConfig.historyList.
			case 111:
				if (AppConfig.loadedPages.containsKey(requestID)) {
					if (AppConfig.loadedPages.get(requestID) == 100) {
						ToastUtil.showToast(this, "获取歌单失败");
					} else {
						showHistoryList();
					}
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onPageLoad() {
		super.onPageLoad();
		setContentView(R.layout.dialog_music_history);
		clearButton = (Button) findViewById(R.id.img_clear);
		historyList = (RelativeLayoutHistoryMvList) findViewById(R.id.rela_list);
		titleView = (TextView) findViewById(R.id.tv_title);
		detailView = (TextView) findViewById(R.id.tv_detail);
		backIcon = (ImageView) findViewById(R.id.img_zj);
		titleView.setText(R.string.str_history);
		onViewEvent(backIcon, R.drawable.pic_history_left_bg);
		clearButton.setOnClickListener(this);
		historyList.layoutList((ViewEventListener) this);
		// 获取历史记录
		RequestRegistry.registerRequest(new TypedListLoadTask(this, 1), this);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	public void showHistoryList() {
		historyList.setMusicList(AppConfig.historyList, this, 0);
		// With an empty history there is no row to focus, so focus goes to the clear button; a
		// null list skips this step.
		if (AppConfig.historyList != null && AppConfig.historyList.size() == 0) {
			clearButton.requestFocus();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onPageLoad();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AppConfig.bannerLoader = null;
		Navigator.historyShown = false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_clear: // 清楚历史记录
			// Clearing is passed to MusicHelper, which also receives the list view.
			MusicHelper.updateRecent(this, 1, 101, historyList);
			break;
		default:
			break;
		}
	}
}
