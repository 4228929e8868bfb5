/*
 * Shows an error image for a DataRecord passed in the launching Intent under "ImageBean", and
 * closes with a slide animation on the back button or back key. onCreate inflates the layout and
 * wires the back button. onStart reads the record, installs an ErrorListener as the shared
 * AppConfig.callback and draws the image. Events then reach handleResult, where a RECORD event
 * replaces the stored record and redraws it.
 */
package com.quavimex.epgletv.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.fenvonix.model.DataRecord;
import com.fenvonix.model.MediaEvent;
import com.fenvonix.config.AppConfig;

public class ActivityError extends BaseActivity {
	
	ImageView errorImage;
	ImageView backButton;
	
	/**
	 * Record whose image is shown; it is read from the Intent on every onStart and replaced by
	 * RECORD events.
	 */
	DataRecord imageBean;
	
	//初始化页面
	private void showErrorPage() {
		String msg = imageBean.getMessage();
		imageBean.setMessage(msg);
		loadImage(errorImage, imageBean);
	}
	
	//处理返回的消息
	void handleResult(MediaEvent e) {
		if(e == null) return;
		handleCommonEvent(e);
		// Only RECORD events change the page; a RECORD event carrying no record keeps the previous
		// image.
		if(e.getType() == MediaEvent.RECORD) {
			imageBean = e.getRecord();
			if(imageBean == null) return;
			loadImage(errorImage, imageBean);
		}
	}
	
	void initViews() {
		//获取组件
		errorImage = (ImageView) findViewById(R.id.img_error);
		backButton = (ImageView) findViewById(R.id.iv_activity_back);
		//绑定点击事件
		backButton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_activity_back:{
			finish();
			overridePendingTransition(R.anim.right_enter, R.anim.left_out);
			break;
		}
		default: break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//初始化页面
		setContentView(R.layout.activity_error);
		initViews();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed so only this finish and animation run; returning false passes other
		// keys on.
		if(KeyEvent.KEYCODE_BACK == keyCode){
			finish();
			overridePendingTransition(R.anim.right_enter, R.anim.left_out);
        	return true;
		}
		return false;
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		//获取传递过来的bean
		imageBean = (DataRecord) getIntent().getExtras().getSerializable("ImageBean");
		//消息监听器的注册
		if(!listenerRegistered) {
			// This class never clears the flag, so the listener is installed once per activity
			// instance.
			AppConfig.callback = new ErrorListener(this);
			listenerRegistered = true;
		}
		//设置页面
		showErrorPage();
	}
}
