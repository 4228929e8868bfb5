/*
 * Seven-page help viewer. The arrows step through pages with wraparound, and each change builds a
 * new HelpPageFragment in R.id.linear_help and lights the one of seven dot images that marks the
 * current page. onCreate binds the views. onStart decodes the arrow and dot bitmaps, shows the
 * page in pageIndex, loops arrow focus and focuses the back button. pageIndex is the only paging
 * state; showPage reads it, so callers change it first.
 */
package com.quavimex.epgletv.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvonix.fragment.HelpPageFragment;

public class ActivityHelp extends BaseActivity {
	
	/**
	 * Current page, 1-based; the arrow handlers keep it between 1 and pageCount.
	 */
	int pageIndex = 1;
	/**
	 * Changing this also needs matching dot views and switch cases in showPage, which lights dots
	 * only for pages 1 to 7.
	 */
	final int pageCount = 7; 
	
	ImageView prevButton;
	ImageView nextButton;
	ImageView helpBackButton;
	
	//底部组件也要显示出来
	ImageView bottomImage1;
	ImageView bottomImage2;
	ImageView bottomImage3;
	ImageView bottomImage4;
	ImageView bottomImage5;
	ImageView bottomImage6;
	ImageView bottomImage7;
	TextView pageText;
	
	//底部bottom的bitmap
	Bitmap bottomBitmap;
	Bitmap bottomFocusBitmap;
	//左、右箭头的bitmap
	Bitmap leftBitmap;
	Bitmap rightBitmap;
	//获得焦点之后的左、右箭头的bitmap
	Bitmap leftFocusBitmap;
	Bitmap rightFocusBitmap;
	
	HelpPageFragment helpFragment;
	
	/**
	 * flag picks the transition: 1 (next page) uses replaceFragmentForward, while 0 (first show)
	 * and any other value (previous page) use replaceFragment.
	 */
	private void showPage(int flag) {
		if(flag == 0) {
			helpFragment = new HelpPageFragment(pageIndex);
			replaceFragment(helpFragment, R.id.linear_help);
		} else if(flag == 1) {
			helpFragment = new HelpPageFragment(pageIndex);
			replaceFragmentForward(helpFragment, R.id.linear_help);
		} else {
			helpFragment = new HelpPageFragment(pageIndex);
			replaceFragment(helpFragment, R.id.linear_help);
		}
		//显示页码
		pageText.setText(pageIndex +"/" + pageCount + "页");
		//显示各个bottom的bitmap为黑色
		bottomImage1.setImageBitmap(bottomBitmap);
		bottomImage2.setImageBitmap(bottomBitmap);
		bottomImage3.setImageBitmap(bottomBitmap);
		bottomImage4.setImageBitmap(bottomBitmap);
		bottomImage5.setImageBitmap(bottomBitmap);
		bottomImage6.setImageBitmap(bottomBitmap);
		bottomImage7.setImageBitmap(bottomBitmap);
		// All dots were reset above, so after this switch only the current page's dot is lit.
		switch (pageIndex) {
		case 1:{
			bottomImage1.setImageBitmap(bottomFocusBitmap);
			break;
		}
		case 2:{
			bottomImage2.setImageBitmap(bottomFocusBitmap);
			break;
		}
		case 3:{
			bottomImage3.setImageBitmap(bottomFocusBitmap);
			break;
		}
		case 4:{
			bottomImage4.setImageBitmap(bottomFocusBitmap);
			break;
		}
		case 5:{
			bottomImage5.setImageBitmap(bottomFocusBitmap);
			break;
		}
		case 6:{
			bottomImage6.setImageBitmap(bottomFocusBitmap);
			break;
		}
		case 7:{
			bottomImage7.setImageBitmap(bottomFocusBitmap);
			break;
		}
		default: break;
		}
	}
	
	private void loadBitmaps() {
		//左、右箭头Bitmap的加载
		leftBitmap = decodeBitmap(R.drawable.pic_help_left);
		rightBitmap = decodeBitmap(R.drawable.pic_help_right);
		//最下面的页数的显示
		bottomBitmap = decodeBitmap(R.drawable.pic_bottom);
		bottomFocusBitmap = decodeBitmap(R.drawable.pic_bottom_focus);
		//获得焦点之后的箭头
		leftFocusBitmap = decodeBitmap(R.drawable.pic_help_left_focus);
		rightFocusBitmap = decodeBitmap(R.drawable.pic_help_right_focus);
		//显示组件
		prevButton.setImageBitmap(leftBitmap);
		nextButton.setImageBitmap(rightBitmap);
	}
	
	void initViews() {
		//获取所有组件的引用
		pageText = (TextView) findViewById(R.id.tv_page);
		helpBackButton = (ImageView) findViewById(R.id.iv_help_back);
		prevButton = (ImageView) findViewById(R.id.iv_left);
		nextButton = (ImageView) findViewById(R.id.iv_right);
		bottomImage1 = (ImageView) findViewById(R.id.img_bott1);
		bottomImage2 = (ImageView) findViewById(R.id.img_bott2);
		bottomImage3 = (ImageView) findViewById(R.id.img_bott3);
		bottomImage4 = (ImageView) findViewById(R.id.img_bott4);
		bottomImage5 = (ImageView) findViewById(R.id.img_bott5);
		bottomImage6 = (ImageView) findViewById(R.id.img_bott6);
		bottomImage7 = (ImageView) findViewById(R.id.img_bott7);
		
		//绑定单击事件
		prevButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		helpBackButton.setOnClickListener(this);
		
		//绑定获得焦点事件
		prevButton.setOnFocusChangeListener(this);
		nextButton.setOnFocusChangeListener(this);
	}
	
	//单击事件的处理
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_help_back:{
			finish();
			overridePendingTransition(R.anim.right_enter, R.anim.left_out);
			break;
		}
		case R.id.iv_left:{
			// Wraps around: going back from page 1 lands on page 7.
			if(pageIndex == 1) {
				pageIndex = pageCount;
			} else {
				pageIndex --;
			}
			//显示上一页
			showPage(2);
			break;
		}
		case R.id.iv_right:{
			// Going forward from page 7 wraps around to page 1.
			if(pageIndex == pageCount) {
				pageIndex = 1;
			} else {
				pageIndex ++;
			}
			//显示下一页
			showPage(1);
			break;
		}
		default: break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		initViews();
	}
	
	//获得焦点处理事件
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Focus only swaps the arrow images; turning a page needs a click.
		if(hasFocus) {
			switch (v.getId()) {
			case R.id.iv_left:{
				((ImageView)v).setImageBitmap(leftFocusBitmap);
				break;
			}
			case R.id.iv_right:{
				((ImageView)v).setImageBitmap(rightFocusBitmap);
				break;
			}
			default: break;
			}
		} else {
			switch (v.getId()) {
			case R.id.iv_left:{
				((ImageView)v).setImageBitmap(leftBitmap);
				break;
			}
			case R.id.iv_right:{
				((ImageView)v).setImageBitmap(rightBitmap);
				break;
			}
			default: break;
			}
		}
	}
	
	//返回键的监听
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed so only this finish and animation run; other keys return false and pass
		// on.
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
		// onStart runs again on return to this screen, so the bitmaps are decoded again and the
		// page in pageIndex is redrawn rather than reset to 1.
		loadBitmaps();
		//默认显示第一页
		showPage(0);
		//设置上一页和下一页的回环，右键也是
		prevButton.setNextFocusLeftId(R.id.iv_right);
		// Left from the previous arrow and right from the next arrow wrap focus to the other
		// arrow.
		nextButton.setNextFocusRightId(R.id.iv_left);
		//设置返回键的初始焦点
		helpBackButton.requestFocus();
	}
}
