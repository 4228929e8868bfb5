/*
 * A two-tab search bar, for song search and singer search, whose state follows focus.
 * onFocusChange stores the focused tab in focusIndex, highlights it, notifies the callback when
 * the tab changed, and resets the tab on blur. hide leaves the selected tab marked once focus has
 * moved away. Every key pressed on a tab goes to KeyEventDispatcher, and handleKey returns D-pad
 * up to the selected tab.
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
import rainbow.dispatch.KeyEventDispatcher;
import rainbow.player.ExtendedRefreshable;
import rainbow.player.KeyHandler;

public class RelativeLayoutSeachNavigation extends RelativeLayoutBase implements View.OnFocusChangeListener, View.OnKeyListener,KeyHandler{

	TextImageView musicTab;
	TextImageView singerTab;
	ImageView bgImage1;
	ImageView bgImage2;
	RelativeLayout musicLayout;
	RelativeLayout singerLayout;
	/**
	 * 0 until a tab gains focus, then 1 for songs or 2 for singers. getType returns null while it
	 * is 0.
	 */
	int focusIndex = 0;
	/**
	 * getType's results for the two tabs. There is no setter here, so they stay fixed.
	 */
	String musicType = "0";
	String singerType = "4";
	
	ExtendedRefreshable callback = null;
	
	public RelativeLayoutSeachNavigation(Context context) {
		super(context);  
		initView(context);
	}

	public RelativeLayoutSeachNavigation(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public RelativeLayoutSeachNavigation(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}
	
	private void initView(Context context){
		
		View v = LayoutInflater.from(context).inflate(R.layout.layout_search_navigation, null);
        musicLayout = (RelativeLayout) v.findViewById(R.id.rela1);
		singerLayout = (RelativeLayout) v.findViewById(R.id.rela2);
		musicTab = (TextImageView) v.findViewById(R.id.tv1);
		singerTab = (TextImageView) v.findViewById(R.id.tv2);
		musicTab.setText(context.getResources().getString(R.string.str_search_music));
		singerTab.setText(context.getResources().getString(R.string.str_search_singer));
		
		musicTab.setTextColor(Color.parseColor("#aca5ce"));
		singerTab.setTextColor(Color.parseColor("#aca5ce"));
		
		musicTab.setTextSize(context.getResources().getDimension(R.dimen.size_search_navigation));
		singerTab.setTextSize(context.getResources().getDimension(R.dimen.size_search_navigation));
		
		bgImage1 = (ImageView) v.findViewById(R.id.img_bg1);
		bgImage2 = (ImageView) v.findViewById(R.id.img_bg2);
		
		musicLayout.setOnFocusChangeListener(this);
		singerLayout.setOnFocusChangeListener(this);
		
		// Both tabs also pass their raw key events through onKey.
		musicLayout.setOnKeyListener(this);
		singerLayout.setOnKeyListener(this);
		
		addView(v);
	}
	
	@Override
	public void hide(){
		if(focusIndex == 1){
			// With the song tab selected, the singer tab is made unfocusable, so focus cannot land
			// on it until onFocusChange restores focusability when a tab gains focus.
			singerLayout.setFocusable(false);
			singerLayout.setFocusableInTouchMode(false);
			bgImage2.setVisibility(View.VISIBLE);
			musicTab.setVBgVisibility(View.GONE);
			musicTab.setTextColor(Color.WHITE);
		}else if(focusIndex == 2){
			bgImage1.setVisibility(View.VISIBLE);
			singerTab.setVBgVisibility(View.GONE);	
			singerTab.setTextColor(Color.WHITE);
		}
	}
	
	@Override
	public boolean handleKey(int viewId, int keyCode) {
		switch(keyCode){
        case KeyEvent.KEYCODE_DPAD_UP:
			switch(focusIndex){
			case 1:
				musicLayout.setNextFocusDownId(viewId);
				musicLayout.requestFocus();
				return true;
			case 2:
				singerLayout.setNextFocusDownId(viewId);
				singerLayout.requestFocus();
				return true;
			}
			break;
        }
		return false;
	}
	
	@Override
	public String getType(){
		if(focusIndex == 1)
				return musicType;
		else if(focusIndex == 2)
			return singerType;
		else
			return null;
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if(hasFocus){
			FocusHelper.applyFocusLinks(v);
			// Undoes hide's lock on the singer tab before handling the newly focused tab.
			musicLayout.setFocusable(true);
			musicLayout.setFocusableInTouchMode(true);
			singerLayout.setFocusable(true);
			singerLayout.setFocusableInTouchMode(true);
			
			boolean doLoad = false;
			switch (v.getId()) {
			case R.id.rela1:
				// The callback is notified only when the focused tab actually changes.
				if (focusIndex != 1)
					doLoad = true;
				focusIndex = 1;
				bgImage2.setVisibility(View.VISIBLE);
				musicTab.setTextColor(Color.WHITE);
				musicTab.setVBgVisibility(View.VISIBLE);
				break;
			case R.id.rela2:
				if (focusIndex != 2)
					doLoad = true;
				focusIndex = 2;
				bgImage1.setVisibility(View.VISIBLE);
				singerTab.setVBgVisibility(View.VISIBLE);
				singerTab.setTextColor(Color.WHITE);
				break;
			default:
				break;
			}
			
			if (callback != null && doLoad)
				callback.setIndex(focusIndex);
		}else{
			// Blur also hides that tab's background image, and hide shows it again for the
			// selected tab.
			FocusHelper.rememberFocus(this);

			if(v.getId() == R.id.rela2){
				singerTab.setVBgVisibility(View.GONE);
				bgImage1.setVisibility(View.GONE);
				singerTab.setTextColor(Color.parseColor("#aca5ce"));
			}else if(v.getId() == R.id.rela1){
				musicTab.setVBgVisibility(View.GONE);
				bgImage2.setVisibility(View.GONE);
				musicTab.setTextColor(Color.parseColor("#aca5ce"));
			}
			
		}
	}

	@Override 
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Returning false lets the tab's normal key handling, such as focus movement, go on after
		// the dispatcher has seen the event.
		KeyEventDispatcher.dispatch(this, event);
		return false;
    }
	
	public void setInterfaceFragmentSearch(ExtendedRefreshable callback){
		this.callback = callback;
	}
	
	
}
