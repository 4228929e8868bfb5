/*
 * Music-selection screen with a single-song tab and an all-music tab above a fragment area
 * (R.id.linear_activity_gq). Choosing a tab sets `mode` and swaps the fragment; a tab is chosen by
 * click, or by focus alone when AppConfig.focusSelect is set. onStart installs a GqListener as
 * AppConfig.callback, and handleEvent routes each event by `mode`: 0 feeds the
 * SingleMusicFragment, while 1 and the negative modes go to inherited dispatchers with list type
 * numbers. The starting mode comes from the "flags" Intent extra. onResume uses it to focus and
 * show the first tab, but only until onRestart has run.
 */
package com.quavimex.epgletv.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.fenvonix.model.DataRecord;
import com.fenvonix.model.MediaEvent;
import com.fenvonix.fragment.ListFragment;
import com.fenvonix.fragment.SingleMusicFragment;
import com.fenvonix.config.AppConfig;
import com.fenvonix.view.ImageViewChangeLarge;

import java.util.HashMap;

public class ActivityGq extends CategoryActivity {
	
	final String TAG = "ActivityGq";
	
	/**
	 * Null until the single tab is first shown; mode-0 events are dropped while it is null.
	 */
	SingleMusicFragment singleFragment = null;
	//最上端显示的两个组建
	ImageViewChangeLarge singleView;
	ImageViewChangeLarge allMusicView;
	ImageView backButton;
	
	//所以的图标bitmap
	Bitmap singleBitmap;
	/**
	 * These and singleBitmap hold the plain and focused images of both tabs; onFocusChange swaps
	 * between them, and loadBitmaps decodes them again on every onStart.
	 */
	Bitmap singleFocusBitmap;
	Bitmap allMusicBitmap;
	Bitmap allMusicFocusBitmap;
	
	//拿到消息的入口1
	public void startPlayback(DataRecord data) {
		// mode is set before the fragment is built so later events are routed to the list
		// handler with type 17. The focus goes to that tab first: the list it is in is replaced.
		allMusicView.requestFocus();
		mode = 1;
		listFragment = ListFragment.newInstance(17, data);
		addFragment(listFragment);
	}
	
	//消息处理的入口
	void handleEvent(MediaEvent e) {
		// onStop clears this flag, so events that arrive while the screen is not shown are
		// dropped, even though the listener stays installed.
		if(!listenerRegistered) return;
		//先判断是否有异常发生
		if(handleCommonEvent(e)) return;
		// At most one of these is filled: map for PAGE events, imageBean for RECORD events; other
		// types leave both null.
		DataRecord imageBean = null;
		HashMap<Integer, DataRecord> map = null;
		if(e.getType() == MediaEvent.PAGE) {
			map = e.getRecordMap();
		} else if(e.getType() == MediaEvent.RECORD) {
			imageBean = e.getRecord();
		}
		
		// Routing follows the tab or sub-view last chosen, not the event; e.g. with mode -5 every
		// event goes to the list handler with type 14.
		switch (mode) {
		case 1: //单击“乐迷歌房”的Fragment
			dispatchToList(17, e);
			break;
		case 0: //单击“单首点播”的Fragment
			if(singleFragment == null) break;
			//处理对于这项的消息
			if(!singleFragment.ready) break;
			if(e.getType() == MediaEvent.PAGE) {
				if(e.getKey().equals(singleFragment.recordKey)) {
					singleFragment.setRecords(map);
				}
			} else if(e.getType() == MediaEvent.RECORD) {
				if(imageBean == null) break;
				singleFragment.setRecord(imageBean);
			}
			break;
		case -1: //单击“只看我的上下麦记录”的消息处理
			dispatchToRecommend(e);
			break;
		case -2: //单击“点歌记录”的消息处理
			//有关于歌房的点歌的情况处理
			dispatchToCategory(e, 1);
			break;
		case -3: //单击“返回到已点”的消息处理
			dispatchToList(18, e);
			break;
		case -4: //歌手查找结果
			dispatchToSearch(e);
			break;
		case -5: //歌手的歌曲查找结果
			dispatchToList(14, e);
			break;
		case -6: //搜索结果的入口
			dispatchToList(15, e);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void dispatchKey(int keyCode) {
		// Keys reach only a showing list of type 15, the type used for mode -6; in any other state
		// the key is ignored.
		if(listFragment == null) return;
		if(!listFragment.isShowing()) return;
		if(listFragment.listType != 15) return;
		listFragment.handleKey(keyCode);
	}
	
	
	//加载所以的Bitmap到内存里面去
	void loadBitmaps() {
		singleBitmap = decodeBitmap(R.drawable.pic_single);
		singleFocusBitmap = decodeBitmap(R.drawable.pic_single_focus);
		allMusicBitmap = decodeBitmap(R.drawable.pic_acti_mv_allmusic);
		allMusicFocusBitmap = decodeBitmap(R.drawable.pic_acti_mv_allmusic_focus);
		
		//第一次进入的时候，怎么显示？
		singleView.setImageBitmap(singleBitmap);
		allMusicView.setImageBitmap(allMusicBitmap);
		//保证背景bitmap显示的最早
		super.loadCommonBitmaps();
	}
	
	void addFragment(Fragment f) {
		super.replaceFragment(f, R.id.linear_activity_gq);
	}
	
	void showSingleFragment() {
		// A fragment is built only when none is showing, so reselecting the active tab keeps its
		// state; otherwise a fresh instance replaces the old one.
		if(singleFragment == null
				|| !singleFragment.isShowing()) {
			singleFragment = new SingleMusicFragment();
			addFragment(singleFragment);
		}
	}
	
	void showAllMusicFragment() {
		if(listFragment == null
				|| !listFragment.isShowing()) {
			// A pending request is used once; it is checked in the order record, item, then
			// keyword, and with none of them set the default list is shown.
			if(hasPendingSelection) {
				hasPendingSelection = false;
				if(pendingRecord != null) {
					listFragment = ListFragment.newInstance(17, pendingRecord);
				} else if(pendingData != null) {
					listFragment = ListFragment.newInstance(17, pendingData);
				} else if(!pendingKeyword.equals("")) {
					listFragment = ListFragment.newInstance(17, pendingKeyword, pendingExtra);
				} else {
					listFragment = ListFragment.newDefaultInstance(17);
				}
			} else {
				listFragment = ListFragment.newDefaultInstance(17);
			}
			addFragment(listFragment);
		}
	}
	
	public void attachFragmentContainer() {
		initContainer(R.id.linear_activity_gq);
	}
	
	@Override
	void initViews() {
		super.initViews();
		//获取组件
		backButton = (ImageView) findViewById(R.id.iv_activity_back);
		singleView = (ImageViewChangeLarge) findViewById(R.id.iv_single);
		allMusicView = (ImageViewChangeLarge) findViewById(R.id.iv_all_music);
		//设置移动偏移量
		singleView.setFocusScale(21, 5);
		allMusicView.setFocusScale(21, 5);
		//绑定获得焦点事件
		singleView.setOnFocusChangeListener(this);
		allMusicView.setOnFocusChangeListener(this);
		// With focusSelect, focusing a tab already selects it, so clicks are bound only when it is
		// off.
		if(!AppConfig.focusSelect) {
			singleView.setOnClickListener(this);
			allMusicView.setOnClickListener(this);
		}
		//绑定单击处理事件
		backButton.setOnClickListener(this);
		
		//设置焦点找寻
		attachFragmentContainer();
		// Right from the all-music tab reaches search, left from search returns to it, and help
		// and back point at each other.
		helpButton.setNextFocusRightId(R.id.iv_activity_back);
		searchButton.setNextFocusLeftId(R.id.iv_all_music);
		allMusicView.setNextFocusRightId(R.id.iv_search);
		backButton.setNextFocusLeftId(R.id.iv_help);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_activity_back:{
			//关闭当前activity,返回推荐点播
			setResult(5);
			finish();
			overridePendingTransition(R.anim.right_enter, R.anim.left_out);
			break;
		}
		case R.id.iv_single:{
			mode = 0;
			//显示单曲点播
			showSingleFragment();
			break;
		}
		case R.id.iv_all_music:{
			mode = 1;
			//显示所有歌曲
			showAllMusicFragment();
			break;
		}
		default: break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gq);
		initViews();
		// Read after initViews and before onResume, which uses it to pick the tab; a missing extra
		// gives 0, the single tab.
		mode = getIntent().getIntExtra("flags", 0);
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if(hasFocus) {
			switch (v.getId()) {
			case R.id.iv_single:{
				singleView.setImageBitmap(singleFocusBitmap);
				// Under focusSelect this is the only path that selects a tab, since no click
				// listeners are bound.
				if(AppConfig.focusSelect) {
					mode = 0;
					showSingleFragment();
				}
				break;
			}
			case R.id.iv_all_music:{
				allMusicView.setImageBitmap(allMusicFocusBitmap);
				if(AppConfig.focusSelect) {
					mode = 1;
					showAllMusicFragment();
				}
				break;
			}
			default: break;
			}
		} else {
			switch (v.getId()) {
			case R.id.iv_single:{
				singleView.setImageBitmap(singleBitmap);
				break;
			}
			case R.id.iv_all_music:{
				allMusicView.setImageBitmap(allMusicBitmap);
				break;
			}
			default: break;
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(KeyEvent.KEYCODE_BACK == keyCode){
			//关闭当前activity,返回推荐点播
			setResult(5);
			finish();
			overridePendingTransition(R.anim.right_enter, R.anim.left_out);
        	return true;
		}
		return false;
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Clearing the flag makes handleEvent ignore events while stopped and lets the next
		// onStart install a new GqListener.
		listenerRegistered = false;
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		restarted = true;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// After onRestart the existing fragment is left as is. Under focusSelect, requestFocus
		// triggers onFocusChange, which shows the fragment itself, hence the early return.
		if(!restarted) {
			switch (mode) {
			case 0:{
				singleView.requestFocus();
				if(AppConfig.focusSelect) return;
				showSingleFragment();
				break;
			}
			case 1:{
				allMusicView.requestFocus();
				if(AppConfig.focusSelect) return;
				showAllMusicFragment();
				break;
			}
			default: break;
			}
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Bitmaps are decoded on every start and set on the tabs before any focus change can swap
		// them.
		loadBitmaps();
		if(!listenerRegistered) {
			listenerRegistered = true;
			//注册事件监听器
			AppConfig.callback = new GqListener(this);
		}
	}
}
