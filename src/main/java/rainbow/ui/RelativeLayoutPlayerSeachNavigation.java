/*
 * A three-tab navigation bar for the player search screen: hot songs, song search and singer
 * search. Focus drives its state. When a tab gains focus, onFocusChange records it in focusIndex,
 * swaps the background images, highlights the tab, and tells the callback only when the index
 * changed; losing focus restores the idle colour. handleKey sends D-pad up back to the selected
 * tab, and getType maps the selected tab to a type string.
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

public class RelativeLayoutPlayerSeachNavigation extends RelativeLayoutBase implements View.OnFocusChangeListener,KeyHandler{

	TextImageView hotMusicTab;//热门歌曲
	TextImageView searchMusicTab;//搜歌曲
	TextImageView searchSingerTab; //搜歌星
	ImageView bgImage1;
	ImageView bgImage2;
	ImageView bgImage0;
	RelativeLayout tabLayout0;
	RelativeLayout tabLayout1;
	RelativeLayout tabLayout2;
	
	/**
	 * 0 until a tab has gained focus, then 3 for hot songs, 1 for song search and 2 for singer
	 * search. These are the values callback.setIndex receives.
	 */
	int focusIndex = 0;
	/**
	 * Returned by getType for the two search tabs, and replaceable through setTypes.
	 */
	String musicType = "1";
	String singerType = "4";
	
	ExtendedRefreshable callback = null;
	
	public RelativeLayoutPlayerSeachNavigation(Context context) {
		super(context);  
		initView(context);
	}

	public RelativeLayoutPlayerSeachNavigation(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public RelativeLayoutPlayerSeachNavigation(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}
	
	private void initView(Context context){
		
		View v = LayoutInflater.from(context).inflate(R.layout.layout_player_search_navigation, null);
		tabLayout0 = (RelativeLayout) v.findViewById(R.id.rela0);
        tabLayout1 = (RelativeLayout) v.findViewById(R.id.rela1);
        tabLayout2 = (RelativeLayout) v.findViewById(R.id.rela2);
		
        hotMusicTab = (TextImageView) v.findViewById(R.id.tv0);
		searchMusicTab = (TextImageView) v.findViewById(R.id.tv1);
		searchSingerTab = (TextImageView) v.findViewById(R.id.tv2);
		hotMusicTab.setText(context.getResources().getString(R.string.str_hot_music));
		searchMusicTab.setText(context.getResources().getString(R.string.str_search_music));
		searchSingerTab.setText(context.getResources().getString(R.string.str_search_singer));
		
		// #aca5ce is the idle tab colour, and focused or selected tabs turn white.
		hotMusicTab.setTextColor(Color.parseColor("#aca5ce"));
		searchMusicTab.setTextColor(Color.parseColor("#aca5ce"));
		searchSingerTab.setTextColor(Color.parseColor("#aca5ce"));
		
		hotMusicTab.setTextSize(context.getResources().getDimension(R.dimen.size_search_navigation));
		searchMusicTab.setTextSize(context.getResources().getDimension(R.dimen.size_search_navigation));
		searchSingerTab.setTextSize(context.getResources().getDimension(R.dimen.size_search_navigation));
		
		bgImage0 = (ImageView) v.findViewById(R.id.img_bg0);
		bgImage1 = (ImageView) v.findViewById(R.id.img_bg1);
		bgImage2 = (ImageView) v.findViewById(R.id.img_bg2);
		
		
		// Only the three tab containers listen for focus, and the text views and images are
		// updated from here.
		tabLayout0.setOnFocusChangeListener(this);
        tabLayout1.setOnFocusChangeListener(this);
        tabLayout2.setOnFocusChangeListener(this);
		
        
        addView(v);
	}
	
	@Override
	public void hide(){
		if(focusIndex == 1){  //搜歌曲
			bgImage2.setVisibility(View.VISIBLE);
			searchMusicTab.setVBgVisibility(View.GONE);
			searchMusicTab.setTextColor(Color.WHITE);
		}else if(focusIndex == 2){  //歌星
			bgImage1.setVisibility(View.VISIBLE);
			searchSingerTab.setVBgVisibility(View.GONE);	
			searchSingerTab.setTextColor(Color.WHITE);
		}
	}
	
	public void setTypes(String musicType, String singerType){
		this.musicType = musicType;
		this.singerType = singerType;
	}
	
	@Override
	public boolean handleKey(int viewId, int keyCode) {
		switch(keyCode){
		case KeyEvent.KEYCODE_DPAD_UP:
			switch(focusIndex){
			case 1: //搜歌曲
				tabLayout1.setNextFocusDownId(viewId);
				tabLayout1.requestFocus();
				return true;
			case 2: //搜歌星
				tabLayout2.setNextFocusDownId(viewId);
				tabLayout2.requestFocus();
				return true;
			case 3: //热门歌曲
				tabLayout0.setNextFocusDownId(viewId);
				tabLayout0.requestFocus();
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
		else if (focusIndex == 3)
			return "";
		else
			return null;
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if(hasFocus){
			// Each focused tab shows two of the three background images with a chosen drawable and
			// hides the third.
			FocusHelper.applyFocusLinks(v);
			boolean doLoad = false;
			switch (v.getId()) {
				case R.id.rela0://热门歌曲
					// doLoad is true only when focus moves to a different tab, so focus returning
					// to the selected tab does not call setIndex again.
					if (focusIndex != 3)
						doLoad = true;
					focusIndex = 3;
					bgImage2.setVisibility(View.VISIBLE);
					bgImage0.setVisibility(View.GONE);
					bgImage1.setVisibility(View.VISIBLE);
					bgImage1.setBackgroundResource(R.drawable.pic_search_nav_bg2);
					bgImage2.setBackgroundResource(R.drawable.pic_search_nav_bg2);
					hotMusicTab.setTextColor(Color.WHITE);
					hotMusicTab.setVBgVisibility(View.VISIBLE);
					break;
				case R.id.rela1://搜歌曲
					if (focusIndex != 1)
						doLoad = true;
					focusIndex = 1;
					bgImage1.setVisibility(View.GONE);
					bgImage0.setVisibility(View.VISIBLE);
					bgImage2.setVisibility(View.VISIBLE);
					bgImage2.setBackgroundResource(R.drawable.pic_search_nav_bg2);
					bgImage0.setBackgroundResource(R.drawable.pic_search_nav_bg1);
					searchMusicTab.setTextColor(Color.WHITE);
					searchMusicTab.setVBgVisibility(View.VISIBLE);
					break;
				case R.id.rela2://搜歌星
					if (focusIndex != 2)
						doLoad = true;
					focusIndex = 2;
					bgImage2.setVisibility(View.GONE);
					bgImage1.setVisibility(View.VISIBLE);
					bgImage0.setVisibility(View.VISIBLE);
					bgImage0.setBackgroundResource(R.drawable.pic_search_nav_bg1);
					bgImage1.setBackgroundResource(R.drawable.pic_search_nav_bg1);
					searchSingerTab.setVBgVisibility(View.VISIBLE);
					searchSingerTab.setTextColor(Color.WHITE);
					break;
				default:
					break;
			}
			
			// Until setInterfaceFragmentSearch supplies a callback, tab changes are kept only in
			// focusIndex.
			if (callback != null && doLoad)
				callback.setIndex(focusIndex);
		}else{
			// Only the tab's text colour and highlight are reset on blur, and the background
			// images stay as the last focused tab left them.
			FocusHelper.rememberFocus(this);

			if(v.getId() == R.id.rela2){//搜歌星
				searchSingerTab.setVBgVisibility(View.GONE);
				searchSingerTab.setTextColor(Color.parseColor("#aca5ce"));
			}else if(v.getId() == R.id.rela1){//搜歌曲
				searchMusicTab.setVBgVisibility(View.GONE);
				searchMusicTab.setTextColor(Color.parseColor("#aca5ce"));
			}else if(v.getId() == R.id.rela0){  //热门歌曲
				hotMusicTab.setVBgVisibility(View.GONE);
				hotMusicTab.setTextColor(Color.parseColor("#aca5ce"));
			}
			
		}
	}
	
	public void setInterfaceFragmentSearch(ExtendedRefreshable callback){
		this.callback = callback;
	}
}
