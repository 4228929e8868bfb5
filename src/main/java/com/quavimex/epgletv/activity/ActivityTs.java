package com.quavimex.epgletv.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.fenvonix.config.AppConfig;
import com.fenvonix.fragment.ChannelListFragment;
import com.fenvonix.model.DataRecord;
import com.fenvonix.model.MediaEvent;
import com.fenvonix.view.ImageViewChangeLarge;

import java.util.HashMap;

public class ActivityTs extends BaseActivity2{

	ImageViewChangeLarge musicLiveButton;
	ImageViewChangeLarge childButton;
	ImageViewChangeLarge xiquButton;
	ImageViewChangeLarge doubleButton;
	ImageViewChangeLarge zjtjButton;
	ImageViewChangeLarge hjlgButton;
	ImageViewChangeLarge ouxiButton;
	ImageView backButton;
	
	// unfocused images
	Bitmap musicLiveBitmap;
	Bitmap childBitmap;
	Bitmap xiquBitmap;
	Bitmap doubleBitmap;
	Bitmap zjtjBitmap;
	Bitmap hjlgBitmap;
	Bitmap ouxiBitmap;

	Bitmap musicLiveFocusBitmap;
	Bitmap childFocusBitmap;
	Bitmap xiquFocusBitmap;
	Bitmap doubleFocusBitmap;
	Bitmap zjtjFocusBitmap;
	Bitmap hjlgFocusBitmap;
	Bitmap ouxiFocusBitmap;
	
	ChannelListFragment pageFragment;
	
	
	public void bindFocusRoute(){		
		bindFocusGroup(R.id.linear_activity_ts);
	}
	
	public void addFragment(Fragment fragment){
		super.replaceFragment(fragment, R.id.linear_activity_ts);
	}
	
	void showCategory(int category){
		showCategoryPage(R.id.linear_activity_ts, category);
	}
	
	@Override
	void initViews(){

		super.initViews();
		
		backButton = (ImageView)(this.findViewById(R.id.iv_activity_back));
		musicLiveButton = (ImageViewChangeLarge)(this.findViewById(R.id.iv_music_live));
		childButton = (ImageViewChangeLarge)(this.findViewById(R.id.iv_child));
		xiquButton = (ImageViewChangeLarge)(this.findViewById(R.id.iv_xiqu));
		doubleButton = (ImageViewChangeLarge)(this.findViewById(R.id.iv_double));
		zjtjButton = (ImageViewChangeLarge)(this.findViewById(R.id.iv_zjtj));
		hjlgButton = (ImageViewChangeLarge)(this.findViewById(R.id.iv_hjlg));
		ouxiButton = (ImageViewChangeLarge)(this.findViewById(R.id.iv_ouxi));
		
		musicLiveButton.setLargeParams(21, 5);
		childButton.setLargeParams(21, 5);
		xiquButton.setLargeParams(21, 5);
		doubleButton.setLargeParams(21, 5);
		zjtjButton.setLargeParams(21, 5);
		hjlgButton.setLargeParams(21, 5);
		ouxiButton.setLargeParams(21, 5);
		
		musicLiveButton.setOnFocusChangeListener(this);
		childButton.setOnFocusChangeListener(this);
		xiquButton.setOnFocusChangeListener(this);
		doubleButton.setOnFocusChangeListener(this);
		zjtjButton.setOnFocusChangeListener(this);
		hjlgButton.setOnFocusChangeListener(this);
		ouxiButton.setOnFocusChangeListener(this);
		
		backButton.setOnClickListener(this);
		// on TV, focusing a tab already opens its page
		if(!AppConfig.isTv){	
			musicLiveButton.setOnClickListener(this);
			childButton.setOnClickListener(this);
			xiquButton.setOnClickListener(this);
			doubleButton.setOnClickListener(this);
			zjtjButton.setOnClickListener(this);
			hjlgButton.setOnClickListener(this);
			ouxiButton.setOnClickListener(this);
		}		
		bindFocusRoute();
		
		firstButton.setNextFocusRightId(R.id.iv_activity_back);
		lastButton.setNextFocusLeftId(R.id.iv_ouxi);
		
		ouxiButton.setNextFocusRightId(R.id.iv_search);
		backButton.setNextFocusLeftId(R.id.iv_help);
	}
	
	void loadBitmaps(){
		super.clearBitmaps();
		
		musicLiveBitmap = loadBitmap(R.drawable.pic_ts_top1);
		childBitmap = loadBitmap(R.drawable.pic_ts_top2);
		xiquBitmap = loadBitmap(R.drawable.pic_ts_top3);
		doubleBitmap = loadBitmap(R.drawable.pic_ts_top4);
		zjtjBitmap = loadBitmap(R.drawable.pic_ts_top5);
		hjlgBitmap = loadBitmap(R.drawable.pic_ts_top6);
		ouxiBitmap = loadBitmap(R.drawable.pic_ts_top7);
		
		
		musicLiveFocusBitmap = loadBitmap(R.drawable.pic_ts_top1_focus);
		childFocusBitmap = loadBitmap(R.drawable.pic_ts_top2_focus);
		xiquFocusBitmap = loadBitmap(R.drawable.pic_ts_top3_focus);
		doubleFocusBitmap = loadBitmap(R.drawable.pic_ts_top4_focus);
		zjtjFocusBitmap = loadBitmap(R.drawable.pic_ts_top5_focus);
		hjlgFocusBitmap = loadBitmap(R.drawable.pic_ts_top6_focus);
		ouxiFocusBitmap = loadBitmap(R.drawable.pic_ts_top7_focus);	
		
		musicLiveButton.setImageBitmap(musicLiveBitmap);
		childButton.setImageBitmap(childBitmap);
		xiquButton.setImageBitmap(xiquBitmap);
		doubleButton.setImageBitmap(doubleBitmap);
		zjtjButton.setImageBitmap(zjtjBitmap);
		hjlgButton.setImageBitmap(hjlgBitmap);
		ouxiButton.setImageBitmap(ouxiBitmap);		
	}
	
	void showMusicLivePage(){
	
		if(pageFragment == null || !pageFragment.isActive()){
			pageFragment = new ChannelListFragment();
			addFragment(pageFragment);
		}		
	}
	
	void showChildPage(){		
		showCategory(8);
	}
	
	void showXiquPage(){
		showCategory(9);
	}
	
	void showDoublePage(){
		showCategory(10);
	}
	
	void showZjtjPage(){
		showRecommendPage(R.id.linear_activity_ts);
	}
	
	void showHjlgPage(){
		showCategory(12);
	}
	
	void showOuxiPage(){

		if(pendingRestore){
			pendingRestore = false;
			if(pendingPage != null){
				showRecordPage(R.id.linear_activity_ts, 13, pendingPage);
			}
			else if(savedPage != null){
				showRecordPage(R.id.linear_activity_ts, 13, savedPage);
			}
			else{	
				if(!savedTag.equals("")){
					showTaggedPage(R.id.linear_activity_ts, 13, savedTag, savedExtra);
				}
			}
		}
		else{			
			showCategory(13);
		}
	}
	
	public void showPage(DataRecord tag){
		pageType = 6;
		showRecordPage(R.id.linear_activity_ts, 13, tag);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){		
		
		case R.id.iv_activity_back:
			setResult(6);
			finish();
			overridePendingTransition(R.anim.right_enter, R.anim.left_out);			
			break;
		case R.id.iv_music_live:
			pageType = 0;
			showMusicLivePage();			
			break;
		case R.id.iv_child:
			pageType = 1;
			showChildPage();
			break;
		case R.id.iv_xiqu:		
			pageType = 2;
			showXiquPage();
			break;
		case R.id.iv_double:
			pageType = 3;
			showDoublePage();
			break;
		case R.id.iv_zjtj:
			pageType = 4;
			showZjtjPage();
			break;
		case R.id.iv_hjlg:
			pageType = 5;
			showHjlgPage();
			break;
		case R.id.iv_ouxi:
			pageType = 6;
			showOuxiPage();
			break;
		default:
			break;
		}
	}

	
	void onPageEvent(final MediaEvent event){
		
		if(started && !handleCommonEvent(event)){	
			HashMap<Integer, DataRecord> pages = null;
			DataRecord one = null;
			if(event.getType() == 6){
				pages = event.getPages();
			}
			else if(event.getType() == 5){
				one = event.getRecord();
				event.reset();
			}
			
			switch(pageType){
				case 0:
					if(pageFragment != null && pageFragment.isAttached){
						if(event.getType() == 6){						
							if(event.getKey().equals(pageFragment.categoryId)){
								pageFragment.update(pages);					
							}
						}
						else if(event.getType() == 5){
							if(one != null){
								pageFragment.updateRecord(one);
							}
						}
					}
					break;
				case 1:
					updatePage(8, event);
					break;
				case 2:
					updatePage(9, event);
					break;
				case 3:
					updatePage(10, event);
					break;
				case 4:
					updateListPage(event, 3);
					break;				
				case 5:
					updatePage(12, event);
					break;
				case 6:
					updatePage(13, event);
					break;
				case -4:
					updateSearchPage(event);
					break;
				case -1:
					updateMusicPage(event);
					break;
				case -5:
					updatePage(14, event);
					break;
				case -2:
					updateListPage(event, 1);
					break;
				case -6:
					updatePage(15, event);
					break;
				case -3:
					updatePage(18, event);
					break;
				default:
					break;
			}
		}
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if(hasFocus){
			switch(v.getId()){
				case R.id.iv_music_live:
					((ImageView)v).setImageBitmap(musicLiveFocusBitmap);
					if(AppConfig.isTv){
						pageType = 0;
						showMusicLivePage();
					}
					break;
				case R.id.iv_child:
					((ImageView)v).setImageBitmap(childFocusBitmap);
					if(AppConfig.isTv){
						pageType = 1;
						showChildPage();
					}
					break;
				case R.id.iv_xiqu:
					((ImageView)v).setImageBitmap(xiquFocusBitmap);
					if(AppConfig.isTv){
						pageType = 2;
						showXiquPage();
					}
					break;
				case R.id.iv_double:
					((ImageView)v).setImageBitmap(doubleFocusBitmap);
					if(AppConfig.isTv){
						pageType = 3;
						showDoublePage();
					}
					break;
				case R.id.iv_zjtj:
					((ImageView)v).setImageBitmap(zjtjFocusBitmap);
					if(AppConfig.isTv){
						pageType = 4;
						showZjtjPage();
					}
					break;
				case R.id.iv_hjlg:
					((ImageView)v).setImageBitmap(hjlgFocusBitmap);
					if(AppConfig.isTv){
						pageType = 5;
						showHjlgPage();
					}
					break;
				case R.id.iv_ouxi:
					((ImageView)v).setImageBitmap(ouxiFocusBitmap);
					if(AppConfig.isTv){
						pageType = 6;
						showOuxiPage();
					}
					break;
				default:
					break;
			}
			v.bringToFront();
		}
		else{
			switch(v.getId()){
			case R.id.iv_music_live:
				((ImageView)v).setImageBitmap(musicLiveBitmap);
				break;				
			case R.id.iv_child:
				((ImageView)v).setImageBitmap(childBitmap);
				break;
			case R.id.iv_xiqu:
				((ImageView)v).setImageBitmap(xiquBitmap);
				break;
			case R.id.iv_double:
				((ImageView)v).setImageBitmap(doubleBitmap);
				break;
			case R.id.iv_zjtj:
				((ImageView)v).setImageBitmap(zjtjBitmap);
				break;
			case R.id.iv_hjlg:
				((ImageView)v).setImageBitmap(hjlgBitmap);
				break;
			case R.id.iv_ouxi:
				((ImageView)v).setImageBitmap(ouxiBitmap);
				break;
			default:
				break;
			}
			
		}		
	}
	
	@Override
	public void onRemoteKey(int keyCode){
		if(activeFragment != null && activeFragment.isActive()){
			if(activeFragment.mode == 15){
				activeFragment.handleKey(keyCode);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if(KeyEvent.KEYCODE_BACK == keyCode){			
			setResult(6);
			finish();
			overridePendingTransition(R.anim.right_enter, R.anim.left_out);
			handled = true;
		}
		
		return handled;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ts);
		
		initViews();

		Intent intent = getIntent();
		pageType = intent.getIntExtra("flags", 0);
	}	
	
	@Override
	protected void onStart(){
		super.onStart();
		
		if(!started){
			AppConfig.callback = new TsCallback(this);
			started = true;
		}		
		
		loadBitmaps();
	}
	
	@Override
	protected void onPause(){
		super.onPause();
		started = false;
	}
	
	@Override
	protected void onRestart(){
		super.onRestart();
		restarted = true;
	}
	
	@Override
	protected void onResume(){
		super.onResume();

		if(!restarted){
			switch(pageType){
			
			case 0:
				musicLiveButton.requestFocus();				
				if(!AppConfig.isTv){
					showMusicLivePage();
				}
				break;
			case 1:
				childButton.requestFocus();
				if(!AppConfig.isTv){					
					showChildPage();
				}
				break;
			case 2:
				xiquButton.requestFocus();
				if(!AppConfig.isTv){					
					showXiquPage();
				}
				break;
			case 3:
				doubleButton.requestFocus();
				if(!AppConfig.isTv){					
					showDoublePage();
				}
				break;
			case 4:
				zjtjButton.requestFocus();
				if(!AppConfig.isTv){					
					showZjtjPage();
				}
				break;
			case 5:
				hjlgButton.requestFocus();
				if(!AppConfig.isTv){					
					showHjlgPage();
				}
				break;
			case 6:
				ouxiButton.requestFocus();
				if(!AppConfig.isTv){					
					showOuxiPage();
				}
				break;
			default:
				break;
			}
		}
	}	

}
