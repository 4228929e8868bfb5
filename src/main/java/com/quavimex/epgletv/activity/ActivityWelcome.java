/*
 * A startup screen that shows the app version, installs a `WelcomeCallback` and starts `Requester`
 * with this screen's handler on each start. `startUpdate` reveals the progress layout and passes
 * `updateInfo` to `Requester`. While a download runs, four per-part byte counters add up to
 * `downloadedBytes`. `refreshProgress` turns that total into a percentage for the bar, and once
 * the parts reach `totalBytes`, `installApk` hands the downloaded package to the system installer.
 * `openHomePage` leaves for the home screen instead.
 */
package com.quavimex.epgletv.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvonix.config.AppConfig;
import com.fenvonix.dialog.MessageDialog;
import com.fenvonix.download.DownloadHelper;
import com.fenvonix.download.UpdateTask;
import com.fenvonix.model.DataRecord;
import com.fenvonix.model.UpdateInfo;
import com.fenvonix.net.Requester;
import com.fenvonix.util.AppPaths;
import com.fenvonix.util.AppUtils;
import com.fenvonix.util.StatusBarHelper;
import com.fenvonix.util.StringUtils;

import java.io.File;
import java.util.ArrayList;

public class ActivityWelcome extends BaseActivity{
	
	
	ProgressBar updateProgress;
	ProgressBar updateProgressShow;
	TextView versionText;
	TextView progressText;
	private RelativeLayout updateLayout;
	
	UpdateInfo updateInfo;
	DownloadHelper downloadHelper;
	MessageDialog dialogFragment = null;
	long totalBytes = 0;
	
	final String fileErrorMessage = "文件错误!!!";
	final String networkErrorMessage = "网络连接错误!!!";
	
	UpdateTask downloadTask;
	
	final String dialogTagName = "dialogTag";

	/**
	 * Builds the file path from the download directory and the update's file name. On Gingerbread
	 * and later it makes the file world-readable so the installer, running as another app, can
	 * open it. It then finishes so this screen does not stay behind.
	 */
	private synchronized void installApk(UpdateInfo info)
	{	
		Intent intent = new Intent(Intent.ACTION_VIEW);
	    
	    File file = new File(AppPaths.downloadDir, info.getFileName());
	    
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            file.setReadable(true, false);
	    }
	    
	    intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
	    startActivity(intent);
	    finish();
	}

	void showMessageDialog(int msgId){
		// At most one dialog is shown at a time. A new one is created only if none exists or the
		// previous one is no longer added, and it is non-cancelable so BACK cannot dismiss it.
		if(dialogFragment == null || !dialogFragment.isAdded()){
			dialogFragment = MessageDialog.create(msgId);
			dialogFragment.setCancelable(false);
			showFragment(dialogFragment, dialogTagName);
		}
	}
	
	void openHomePage(final int extra){
		Intent intent = new Intent();
		intent.setClass(this, ActivityHomePage.class);
		intent.putExtra("category", extra);
		startActivity(intent);
		overridePendingTransition(R.anim.right_enter, R.anim.left_out);
		// Finishing after the start means BACK on the home page does not return here.
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handle = true;
		// Only the first BACK press (repeat count 0) exits, finishing the screen and ending the
		// process; auto-repeats and other keys are reported unhandled.
		if(KeyEvent.KEYCODE_BACK == keyCode && event.getRepeatCount() == 0){
			finish();
			System.exit(1);
		}
		else{
			handle = false;
		}
		
		return handle;
	}
	
	int retryCount = 0;
	int downloadAttempts = 0;
	int maxAttempts = 0;
	ArrayList<DataRecord> pendingPages = new ArrayList<DataRecord>();
	long downloadedBytes = 0;
	/**
	 * Bytes downloaded for each part; `checkDownloadDone` adds these together with `part4Bytes`.
	 */
	long part1Bytes;
	long part2Bytes;
	long part3Bytes;
	
	void refreshProgress(){
		// Integer percentage, which requires `totalBytes` to be non-zero. For example, 512 of 2048
		// bytes gives 25, so the bar width becomes 25 × 260 × `widthScale` / 100 = 65 ×
		// `widthScale`. The bar's own progress is pinned at 100, so only its width shows the
		// amount done.
		int progress = (int)(downloadedBytes * 100 / totalBytes);
		if(progress != 100){
			progressText.setText("下载中   " + progress + "%");
						
			RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams)updateProgressShow.getLayoutParams();	
			rl.width = (int)(progress * 260 * com.config.AppConfig.widthScale / 100.0F);
			updateProgressShow.setLayoutParams(rl);	
			updateProgressShow.setProgress(100);						
		}
		else{
			checkDownloadDone();
		}
	}
	
	long lastUpdateTime = 0;
	
	boolean installStarted = false;
	
	
	Handler handler = new WelcomeHandler(this);
	
	long part4Bytes;
	
	/**
	 * The `installStarted` guard lets the install run at most once. It fires only when the summed
	 * parts exactly equal `totalBytes`, for example 500 + 500 + 500 + 548 = 2048.
	 */
	void checkDownloadDone(){
		if(!installStarted){

			downloadedBytes = part1Bytes + part2Bytes + part3Bytes + part4Bytes;
			
			if(downloadedBytes == totalBytes){
				installStarted = true;
				installApk(updateInfo);
			}
		}
	}	
	
	public void startUpdate(){
		// The layout is made visible before the request, so progress updates have a view to draw
		// into.
		updateLayout.setVisibility(View.VISIBLE);		
		Requester.request(updateInfo);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		
		downloadTask = new UpdateTask(this);
		StatusBarHelper.setup(this);
		
		AppUtils.init(this);
		
		// Stores the version name so that `onStart` can show it in the version label.
		AppPaths.appVersion = com.util.AppUtils.getVersionName(this);
		
		initViews();		
	}
	
	@Override
	protected void onStart(){
		super.onStart();
		
		versionText.setText(StringUtils.format(AppPaths.appVersion));
		
		// Every start replaces the shared callback and starts `Requester` again with this screen's
		// handler.
		AppConfig.callback = new WelcomeCallback(this);
		Requester.start(this, handler);
	}
	
	void initViews(){
		versionText = (TextView)findViewById(R.id.tv_version);
		updateLayout = (RelativeLayout)findViewById(R.id.update_linear);
		updateProgress = (ProgressBar)findViewById(R.id.update_progress);
		updateProgressShow = (ProgressBar)findViewById(R.id.update_progress_show);
		progressText = (TextView)findViewById(R.id.progress_tv);
		downloadHelper = new DownloadHelper(this);
	}
	
	
	
}
