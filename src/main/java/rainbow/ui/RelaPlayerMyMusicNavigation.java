/*
 * Builds the two-tab strip (music list and history) above a list and keeps track of which tab is
 * selected. Focus changes on either tab set selectedIndex to 1 or 2, swap the background images
 * and text colours, and call the ExtendedRefreshable listener's setIndex only when the selection
 * actually changes. getType turns the selection into the type string "1" or "2", and handleKey
 * uses it to send DPAD_UP focus back to the selected tab. The listener must be set with
 * setInterfaceFragmentSearch before any notification can happen.
 */
package rainbow.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.view.RelativeLayoutBase;
import com.quavimex.epgletv.activity.R;

import rainbow.dispatch.FocusHelper;
import rainbow.player.ExtendedRefreshable;
import rainbow.player.KeyHandler;

/**
 * 列表上方的歌单/历史导航控件
 */
public class RelaPlayerMyMusicNavigation extends RelativeLayoutBase implements
		View.OnFocusChangeListener, KeyHandler {
	TextImageView musicListText;
	TextImageView historyText;
	
	ImageView musicListBg;
	ImageView historyBg;
	
	/**
	 * 0 means no tab has been selected yet, and then getType returns null and handleKey consumes
	 * nothing; 1 is the music-list tab and 2 the history tab.
	 */
	public int selectedIndex = 0;
	RelativeLayout musicListLayout;
	
	RelativeLayout historyLayout;
	
	String musicListType = "1";
	String historyType = "2";
	/**
	 * Stays null until setInterfaceFragmentSearch is called; while it is null, onFocusChange
	 * updates the styles but sends no notification.
	 */
	ExtendedRefreshable listener = null;

	public RelaPlayerMyMusicNavigation(Context context) {
		super(context);
		initView(context);
	}

	public RelaPlayerMyMusicNavigation(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public RelaPlayerMyMusicNavigation(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		// The layout is inflated with no parent and attached by the addView at the end, so the
		// root's XML layout_ attributes are not applied by the inflate call.
		View layout = LayoutInflater.from(context).inflate(
				R.layout.layout_search_navigation, null);
		musicListLayout = (RelativeLayout) layout.findViewById(R.id.rela1);
		historyLayout = (RelativeLayout) layout.findViewById(R.id.rela2);
		musicListText = (TextImageView) layout.findViewById(R.id.tv1);
		historyText = (TextImageView) layout.findViewById(R.id.tv2);
		musicListText.setText(context.getResources().getString(R.string.str_music_list));
		historyText.setText(context.getResources().getString(
				R.string.str_music_history));
		// This dim colour marks an unfocused tab; onFocusChange restores the same colour when a
		// tab loses focus.
		musicListText.setTextColor(Color.parseColor("#aca5ce"));
		historyText.setTextColor(Color.parseColor("#aca5ce"));
		musicListText.setTextSize(context.getResources().getDimension(R.dimen.size_search_navigation));
		historyText.setTextSize(context.getResources().getDimension(R.dimen.size_search_navigation));
		musicListBg = (ImageView) layout.findViewById(R.id.img_bg1);
		historyBg = (ImageView) layout.findViewById(R.id.img_bg2);
		// Both tab containers share one listener, and onFocusChange tells them apart by the ids
		// rela1 and rela2.
		musicListLayout.setOnFocusChangeListener(this);
		historyLayout.setOnFocusChangeListener(this);
		this.addView(layout);
	}
	

	@Override
	public void hide() {
		// Marks the selected tab as selected but unfocused: its text stays white, its highlight
		// background is removed, and the other tab's background image is shown. With selectedIndex
		// 0 nothing changes.
		if(selectedIndex == 1){
			historyBg.setVisibility(VISIBLE);
			musicListText.setVBgVisibility(View.GONE);
			musicListText.setTextColor(Color.WHITE);
		}else if(selectedIndex == 2){
			musicListBg.setVisibility(VISIBLE);
			historyText.setVBgVisibility(View.GONE);
			historyText.setTextColor(Color.WHITE);
		}
	}

	/**
	 * 按上键时焦点移到当前选中的导航项，并让其向下回到 focusId 指定的控件
	 */
	@Override
	public boolean handleKey(int focusId,int keyCode) {
		// Only DPAD_UP with a selected tab returns true; other keys, or selectedIndex 0, return
		// false so the caller can handle them.
		boolean consumed = false;
		if(keyCode == KeyEvent.KEYCODE_DPAD_UP){
			switch (selectedIndex) {
			case 1:
				musicListLayout.requestFocus();
				// Pressing down from the tab then goes back to the view whose id the caller passed
				// in.
				musicListLayout.setNextFocusDownId(focusId);
				consumed = true;
				break;
			case 2:
				historyLayout.requestFocus();
				historyLayout.setNextFocusDownId(focusId);
				consumed = true;
			default:
				break;
			}
		}
		return consumed;
	}

	@Override
	public String getType() {
		if(selectedIndex== 1){
			return musicListType;
		}
		else if(selectedIndex == 2){
			return historyType;
		}
		return null;
	}
	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		if(hasFocus){
			// changed is true only when focus arrives on a tab other than the current selection.
			// For example, with selectedIndex 1, rela1 regaining focus after handleKey leaves
			// changed false and setIndex is not called.
			boolean changed = false;
			switch (view.getId()) {
			
			case R.id.rela1:
				changed = selectedIndex == 1? false : true;
				selectedIndex = 1;
				// The focused tab hides its own background image and shows the other tab's image.
				historyBg.setVisibility(VISIBLE);
				musicListBg.setVisibility(View.GONE);
				musicListText.setTextColor(Color.WHITE);
				musicListText.setVBgVisibility(VISIBLE);
				break;
			case R.id.rela2:
				changed = selectedIndex == 2? false : true;
				selectedIndex = 2;
				historyBg.setVisibility(View.GONE);
				musicListBg.setVisibility(View.VISIBLE);
				historyText.setVBgVisibility(VISIBLE);
				historyText.setTextColor(Color.WHITE);
			}
			if(listener != null && changed){
				listener.setIndex(selectedIndex);
			}
		}else {
			// On focus loss the focus is first recorded through FocusHelper, then the tab's text
			// is dimmed and its highlight is removed.
			FocusHelper.rememberFocus(this);
			switch (view.getId()) {
			case R.id.rela1:
				musicListText.setVBgVisibility(GONE);
				historyBg.setVisibility(View.GONE);
				musicListText.setTextColor(Color.parseColor("#aca5ce"));
				break;
			case R.id.rela2:
				historyText.setVBgVisibility(GONE);
				musicListBg.setVisibility(View.GONE);
				historyText.setTextColor(Color.parseColor("#aca5ce"));
				break;
			}
		}
	}
	
	public void setInterfaceFragmentSearch(ExtendedRefreshable listener){
		this.listener = listener;
		
	}
	
	

}
