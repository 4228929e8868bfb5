/*
 * A seven-tab category screen: each image tab at the top, once chosen, sets the shared `mode`
 * field and shows its page in the `R.id.linear_activity_ts` container. A tab is chosen by focus
 * alone when `AppConfig.focusSelect` is on, and by a click otherwise. `mode` also decides where
 * `onPageEvent` sends incoming `MediaEvent`s, so the tab handlers must set it before they show a
 * page. The lifecycle sets things up in order: `onCreate` finds the views and reads the starting
 * `mode`. `onStart` installs the callback and loads the images, and the first `onResume` focuses
 * and opens the tab for that `mode`.
 */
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

public class ActivityTs extends CategoryActivity{

	/**
	 * Each tab is paired with one unfocused and one focused Bitmap below, and `onFocusChange`
	 * swaps between them.
	 */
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

	/**
	 * Focused variants, shown only while their tab holds focus.
	 */
	Bitmap musicLiveFocusBitmap;
	Bitmap childFocusBitmap;
	Bitmap xiquFocusBitmap;
	Bitmap doubleFocusBitmap;
	Bitmap zjtjFocusBitmap;
	Bitmap hjlgFocusBitmap;
	Bitmap ouxiFocusBitmap;
	
	/**
	 * Kept so that `showMusicLivePage` can reuse it while it is showing and `onPageEvent` can feed
	 * it records in mode 0.
	 */
	ChannelListFragment pageFragment;
	
	
	/**
	 * Registers the shared content container with the base class through `initContainer`; it is
	 * called once, near the end of `initViews`.
	 */
	public void bindFocusRoute(){		
		initContainer(R.id.linear_activity_ts);
	}
	
	/**
	 * Replaces whatever fragment currently sits in the container.
	 */
	public void addFragment(Fragment fragment){
		super.replaceFragment(fragment, R.id.linear_activity_ts);
	}
	
	/**
	 * Category numbers passed here must match those used in `onPageEvent`: for example, mode 1
	 * shows category 8 and its events go to `dispatchToList(8, …)`.
	 */
	void showCategory(int category){
		showPage(R.id.linear_activity_ts, category);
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
		
		musicLiveButton.setFocusScale(21, 5);
		childButton.setFocusScale(21, 5);
		xiquButton.setFocusScale(21, 5);
		doubleButton.setFocusScale(21, 5);
		zjtjButton.setFocusScale(21, 5);
		hjlgButton.setFocusScale(21, 5);
		ouxiButton.setFocusScale(21, 5);
		
		// The focus listener is attached in both input modes, because it always swaps the tab
		// images and, with `focusSelect`, also opens pages.
		musicLiveButton.setOnFocusChangeListener(this);
		childButton.setOnFocusChangeListener(this);
		xiquButton.setOnFocusChangeListener(this);
		doubleButton.setOnFocusChangeListener(this);
		zjtjButton.setOnFocusChangeListener(this);
		hjlgButton.setOnFocusChangeListener(this);
		ouxiButton.setOnFocusChangeListener(this);
		
		// The back button stays clickable in both modes; the tabs get click listeners only below.
		backButton.setOnClickListener(this);
		// on TV, focusing a tab already opens its page
		if(!AppConfig.focusSelect){	
			musicLiveButton.setOnClickListener(this);
			childButton.setOnClickListener(this);
			xiquButton.setOnClickListener(this);
			doubleButton.setOnClickListener(this);
			zjtjButton.setOnClickListener(this);
			hjlgButton.setOnClickListener(this);
			ouxiButton.setOnClickListener(this);
		}		
		bindFocusRoute();
		
		// Links the ends of the tab row to the toolbar for D-pad moves: right from the last tab
		// goes to search and left from search comes back; right from help goes to back and left
		// from back returns.
		helpButton.setNextFocusRightId(R.id.iv_activity_back);
		searchButton.setNextFocusLeftId(R.id.iv_ouxi);
		
		ouxiButton.setNextFocusRightId(R.id.iv_search);
		backButton.setNextFocusLeftId(R.id.iv_help);
	}
	
	/**
	 * Runs on every `onStart`, so all fourteen images are decoded again after each stop and start,
	 * and all seven tabs are reset to their unfocused image.
	 */
	void loadBitmaps(){
		super.loadCommonBitmaps();
		
		musicLiveBitmap = decodeBitmap(R.drawable.pic_ts_top1);
		childBitmap = decodeBitmap(R.drawable.pic_ts_top2);
		xiquBitmap = decodeBitmap(R.drawable.pic_ts_top3);
		doubleBitmap = decodeBitmap(R.drawable.pic_ts_top4);
		zjtjBitmap = decodeBitmap(R.drawable.pic_ts_top5);
		hjlgBitmap = decodeBitmap(R.drawable.pic_ts_top6);
		ouxiBitmap = decodeBitmap(R.drawable.pic_ts_top7);
		
		
		musicLiveFocusBitmap = decodeBitmap(R.drawable.pic_ts_top1_focus);
		childFocusBitmap = decodeBitmap(R.drawable.pic_ts_top2_focus);
		xiquFocusBitmap = decodeBitmap(R.drawable.pic_ts_top3_focus);
		doubleFocusBitmap = decodeBitmap(R.drawable.pic_ts_top4_focus);
		zjtjFocusBitmap = decodeBitmap(R.drawable.pic_ts_top5_focus);
		hjlgFocusBitmap = decodeBitmap(R.drawable.pic_ts_top6_focus);
		ouxiFocusBitmap = decodeBitmap(R.drawable.pic_ts_top7_focus);	
		
		musicLiveButton.setImageBitmap(musicLiveBitmap);
		childButton.setImageBitmap(childBitmap);
		xiquButton.setImageBitmap(xiquBitmap);
		doubleButton.setImageBitmap(doubleBitmap);
		zjtjButton.setImageBitmap(zjtjBitmap);
		hjlgButton.setImageBitmap(hjlgBitmap);
		ouxiButton.setImageBitmap(ouxiBitmap);		
	}
	
	/**
	 * A new `ChannelListFragment` is built only when none exists or the old one is no longer
	 * showing, so choosing this tab again while its list is visible does not rebuild it.
	 */
	void showMusicLivePage(){
	
		if(pageFragment == null || !pageFragment.isShowing()){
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
		// Unlike its neighbours, this tab uses the two-argument `showCategory` with 3;
		// `onPageEvent` matches it with `dispatchToCategory(event, 3)`.
		showCategory(R.id.linear_activity_ts, 3);
	}
	
	void showHjlgPage(){
		showCategory(12);
	}
	
	/**
	 * Consumes a pending selection at most once, clearing the flag before opening anything. The
	 * pending record takes priority, then the pending data, then the keyword with `pendingExtra`,
	 * but only if the keyword is not empty. With no pending selection, the plain category 13 page
	 * is shown.
	 */
	void showOuxiPage(){

		if(hasPendingSelection){
			hasPendingSelection = false;
			if(pendingRecord != null){
				openPage(R.id.linear_activity_ts, 13, pendingRecord);
			}
			else if(pendingData != null){
				openPage(R.id.linear_activity_ts, 13, pendingData);
			}
			else{	
				if(!pendingKeyword.equals("")){
					openPage(R.id.linear_activity_ts, 13, pendingKeyword, pendingExtra);
				}
			}
		}
		else{			
			showCategory(13);
		}
	}
	
	public void showPage(DataRecord tag){
		// The focus goes to that tab first: the page it was on is replaced.
		ouxiButton.requestFocus();
		// `mode` is set before `openPage` so that events for the page being loaded are routed to
		// `dispatchToList(13, …)`.
		mode = 6;
		openPage(R.id.linear_activity_ts, 13, tag);
	}
	
	@Override
	public void onClick(View v) {
		// Each tab case sets `mode` before showing its page, so events that arrive while the page
		// loads already go to it.
		switch(v.getId()){		
		
		case R.id.iv_activity_back:
			// Result code 6 and the slide-out animation are the same as the BACK key path in
			// `onKeyDown`.
			setResult(6);
			finish();
			overridePendingTransition(R.anim.right_enter, R.anim.left_out);			
			break;
		case R.id.iv_music_live:
			mode = 0;
			showMusicLivePage();			
			break;
		case R.id.iv_child:
			mode = 1;
			showChildPage();
			break;
		case R.id.iv_xiqu:		
			mode = 2;
			showXiquPage();
			break;
		case R.id.iv_double:
			mode = 3;
			showDoublePage();
			break;
		case R.id.iv_zjtj:
			mode = 4;
			showZjtjPage();
			break;
		case R.id.iv_hjlg:
			mode = 5;
			showHjlgPage();
			break;
		case R.id.iv_ouxi:
			mode = 6;
			showOuxiPage();
			break;
		default:
			break;
		}
	}

	
	void onPageEvent(final MediaEvent event){
		
		// Events are dropped while the activity is stopped (the flag is false) or when
		// `handleCommonEvent` has already consumed them. A PAGE event carries a map of records and
		// a RECORD event carries a single record.
		if(listenerRegistered && !handleCommonEvent(event)){	
			HashMap<Integer, DataRecord> pages = null;
			DataRecord one = null;
			if(event.getType() == MediaEvent.PAGE){
				pages = event.getRecordMap();
			}
			else if(event.getType() == MediaEvent.RECORD){
				one = event.getRecord();
			}
			
			switch(mode){
				case 0:
					// Mode 0 feeds the fragment directly, and only once it reports `ready`; any
					// event arriving earlier is ignored.
					if(pageFragment != null && pageFragment.ready){
						if(event.getType() == MediaEvent.PAGE){						
							// PAGE data is applied only when its key equals the fragment's current
							// `recordKey`, while RECORD updates are applied without a key check.
							if(event.getKey().equals(pageFragment.recordKey)){
								pageFragment.setRecords(pages);					
							}
						}
						else if(event.getType() == MediaEvent.RECORD){
							if(one != null){
								pageFragment.setRecord(one);
							}
						}
					}
					break;
				case 1:
					dispatchToList(8, event);
					break;
				case 2:
					dispatchToList(9, event);
					break;
				case 3:
					dispatchToList(10, event);
					break;
				case 4:
					dispatchToCategory(event, 3);
					break;				
				case 5:
					dispatchToList(12, event);
					break;
				case 6:
					dispatchToList(13, event);
					break;
				// The negative modes are never set by this class's tabs; they arrive only through
				// a `mode` value such as the `flags` extra read in `onCreate`.
				case -4:
					dispatchToSearch(event);
					break;
				case -1:
					dispatchToRecommend(event);
					break;
				case -5:
					dispatchToList(14, event);
					break;
				case -2:
					dispatchToCategory(event, 1);
					break;
				case -6:
					dispatchToList(15, event);
					break;
				case -3:
					dispatchToList(18, event);
					break;
				default:
					break;
			}
		}
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// On gaining focus, the tab shows its focused image and, with `focusSelect`, sets `mode`
		// and opens its page; on losing focus, it goes back to its unfocused image.
		if(hasFocus){
			switch(v.getId()){
				case R.id.iv_music_live:
					((ImageView)v).setImageBitmap(musicLiveFocusBitmap);
					if(AppConfig.focusSelect){
						mode = 0;
						showMusicLivePage();
					}
					break;
				case R.id.iv_child:
					((ImageView)v).setImageBitmap(childFocusBitmap);
					if(AppConfig.focusSelect){
						mode = 1;
						showChildPage();
					}
					break;
				case R.id.iv_xiqu:
					((ImageView)v).setImageBitmap(xiquFocusBitmap);
					if(AppConfig.focusSelect){
						mode = 2;
						showXiquPage();
					}
					break;
				case R.id.iv_double:
					((ImageView)v).setImageBitmap(doubleFocusBitmap);
					if(AppConfig.focusSelect){
						mode = 3;
						showDoublePage();
					}
					break;
				case R.id.iv_zjtj:
					((ImageView)v).setImageBitmap(zjtjFocusBitmap);
					if(AppConfig.focusSelect){
						mode = 4;
						showZjtjPage();
					}
					break;
				case R.id.iv_hjlg:
					((ImageView)v).setImageBitmap(hjlgFocusBitmap);
					if(AppConfig.focusSelect){
						mode = 5;
						showHjlgPage();
					}
					break;
				case R.id.iv_ouxi:
					((ImageView)v).setImageBitmap(ouxiFocusBitmap);
					if(AppConfig.focusSelect){
						mode = 6;
						showOuxiPage();
					}
					break;
				default:
					break;
			}
			// Makes the focused tab draw above its sibling views.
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
	public void dispatchKey(int keyCode){
		// Keys are forwarded only to a showing list fragment whose `listType` is 15; every other
		// key is ignored.
		if(listFragment != null && listFragment.isShowing()){
			if(listFragment.listType == 15){
				listFragment.handleKey(keyCode);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only BACK is handled, by leaving the screen; other keys return false, and
		// `super.onKeyDown` is never called.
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
		// The layout must be set before `initViews` looks up the views.
		setContentView(R.layout.activity_ts);
		
		initViews();

		Intent intent = getIntent();
		// The starting tab comes from the `flags` extra, which defaults to 0; `onResume` uses it
		// to pick the first tab.
		mode = intent.getIntExtra("flags", 0);
	}	
	
	@Override
	protected void onStart(){
		super.onStart();
		
		// This replaces whatever `AppConfig.callback` held before. Because `onStop` clears the
		// flag, every start installs a new `TsCallback`.
		if(!listenerRegistered){
			AppConfig.callback = new TsCallback(this);
			listenerRegistered = true;
		}		
		
		loadBitmaps();
	}
	
	@Override
	protected void onStop(){
		super.onStop();
		// Clearing the flag makes `onPageEvent` drop events until the next `onStart` registers
		// again.
		listenerRegistered = false;
	}
	
	@Override
	protected void onRestart(){
		super.onRestart();
		// Marks a return from the stopped state, so that `onResume` keeps the current tab and page
		// instead of reopening the starting one.
		restarted = true;
	}
	
	@Override
	protected void onResume(){
		super.onResume();

		// Runs only on the first resume. With `focusSelect` on, `requestFocus` alone opens the
		// page through `onFocusChange`; with it off, the page is opened here. A `mode` outside 0
		// to 6 focuses nothing.
		if(!restarted){
			switch(mode){
			
			case 0:
				musicLiveButton.requestFocus();				
				if(!AppConfig.focusSelect){
					showMusicLivePage();
				}
				break;
			case 1:
				childButton.requestFocus();
				if(!AppConfig.focusSelect){					
					showChildPage();
				}
				break;
			case 2:
				xiquButton.requestFocus();
				if(!AppConfig.focusSelect){					
					showXiquPage();
				}
				break;
			case 3:
				doubleButton.requestFocus();
				if(!AppConfig.focusSelect){					
					showDoublePage();
				}
				break;
			case 4:
				zjtjButton.requestFocus();
				if(!AppConfig.focusSelect){					
					showZjtjPage();
				}
				break;
			case 5:
				hjlgButton.requestFocus();
				if(!AppConfig.focusSelect){					
					showHjlgPage();
				}
				break;
			case 6:
				ouxiButton.requestFocus();
				if(!AppConfig.focusSelect){					
					showOuxiPage();
				}
				break;
			default:
				break;
			}
		}
	}	

}
