/*
 * Manages a bar of five focusable tab images with an indicator image that slides under a tab.
 * initViews wires the click, focus and select listeners, sets a custom left/right focus order and
 * the tab drawables, and prepares the enter animation, which ends in NavAnimationListener.
 * selectTab uses artistCache to map a page id to a tab view and selects it. moveIndicator centres
 * the indicator under a given view. The bar shares AppConfig state with IndexFragment, and clicks
 * can move focus down into that fragment.
 */
package rainbow.page;

import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.listener.ViewReadyListener;
import com.ui.BaseActivity;
import com.view.ImageViewBase;
import com.view.ImageViewFocus;
import com.quavimex.epgletv.activity.R;

import java.util.HashMap;

import rainbow.config.AppConfig;
import rainbow.dispatch.Navigator;
import rainbow.listener.SlideAnimation;
import rainbow.task.KeyEventTask;

public class NavigationFragment extends BaseFragment implements ViewReadyListener {

	Animation enterAnimation = null;
	Animation.AnimationListener animationListener = null;
	ImageViewFocus[] tabButtons = new ImageViewFocus[5];
	ImageView indicator = null;
	/**
	 * 0 means not yet read. The first moveIndicator call caches the indicator's layout width.
	 */
	int indicatorWidth = 0;
	
	HashMap labelMap = new HashMap();
	
	/**
	 * Adds the offset and truncates the result, so leftMargin 100 with offset 12.7 becomes 112. v
	 * must have RelativeLayout params.
	 */
	public static synchronized void moveByOffset(View v, float offset)
	{
		RelativeLayout.LayoutParams parms = (RelativeLayout.LayoutParams)v.getLayoutParams();
		parms.leftMargin = (int)(parms.leftMargin + offset);
		v.setLayoutParams(parms);
	}

	@Override
	public void initViews() {
		rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_navigation, null);
		
		indicator = (ImageView)rootView.findViewById(R.id.img_navigation_bottom);
		
		tabButtons[0] = (ImageViewFocus)rootView.findViewById(R.id.img_index);
		tabButtons[1] = (ImageViewFocus)rootView.findViewById(R.id.img_ych);
		tabButtons[2] = (ImageViewFocus)rootView.findViewById(R.id.img_mv);
		tabButtons[3] = (ImageViewFocus)rootView.findViewById(R.id.img_zt);
		tabButtons[4] = (ImageViewFocus)rootView.findViewById(R.id.img_ktv);
		
		
		int length = tabButtons.length;
		
		for (int i = 0; i < length; i ++)
		{
			tabButtons[i].setOnClickListener(this);
		}
		
		for (int i = 0; i < length; i ++)
		{
			tabButtons[i].setOnFocusChangeListener(this);
		}
		
		for (int i = 0; i < length; i ++)
		{
			tabButtons[i].setOnSelectListener(this);
		}
		
		// The focus order runs index, mv, ych, zt, ktv from left to right, which differs from the
		// array order. With the array indices that is 0, 2, 1, 3, 4.
		tabButtons[0].setNextFocusRightId(R.id.img_mv);
		tabButtons[1].setNextFocusRightId(R.id.img_zt);
		tabButtons[2].setNextFocusRightId(R.id.img_ych);
		tabButtons[3].setNextFocusRightId(R.id.img_ktv);
		
		tabButtons[4].setNextFocusLeftId(R.id.img_zt);
		tabButtons[3].setNextFocusLeftId(R.id.img_ych);
		tabButtons[1].setNextFocusLeftId(R.id.img_mv);
		tabButtons[2].setNextFocusLeftId(R.id.img_index);
		
		tabButtons[0].setDrawable(this, new int[]{R.drawable.pic_index_n, R.drawable.pic_index_f, R.drawable.pic_index_f});
		tabButtons[1].setDrawable(this, new int[]{R.drawable.pic_ych_n, R.drawable.pic_ych_f, R.drawable.pic_ych_f});
		tabButtons[2].setDrawable(this, new int[]{R.drawable.pic_mv_n, R.drawable.pic_mv_f, R.drawable.pic_mv_f});
		tabButtons[3].setDrawable(this, new int[]{R.drawable.pic_zt_n, R.drawable.pic_zt_f, R.drawable.pic_zt_f});
		tabButtons[4].setDrawable(this, new int[]{R.drawable.pic_ktv_n, R.drawable.pic_ktv_f, R.drawable.pic_ktv_f});
		
		enterAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.left_enter);
		enterAnimation.setDuration(500);
		animationListener = new NavAnimationListener(this);
		enterAnimation.setAnimationListener(animationListener);
		
		// The indicator starts with the focus drawable. onViewReady switches it to the select
		// drawable, and onFocusChange switches it back whenever a tab gains focus.
		onViewEvent(indicator, R.drawable.pic_navigation_bottom_focus);
	}
	
	public void focusById(int id)
	{
		// Unknown ids are ignored rather than failing.
		if (rootView.findViewById(id) != null)
		{
			rootView.findViewById(id).requestFocus();
		}
	}
	@Override
	public void onViewReady(View view) {
		onViewEvent(indicator, R.drawable.pic_navigation_bottom_select);
	}
	
	/**
	 * Sets currentPageId even when the id is not in artistCache. The ImageViewBase cast expects
	 * the mapped id to be one of the tabs.
	 */
	public synchronized void selectTab(String pageId)
	{
		AppConfig.currentPageId = pageId;
		if (AppConfig.artistCache.containsKey(pageId))
		{
			// Acts only when the tab view exists and is not already selected, so choosing the
			// current tab again changes nothing. currentPageId is still updated.
			if (rootView.findViewById(AppConfig.artistCache.get(pageId)) != null && !((ImageViewBase)rootView.findViewById(AppConfig.artistCache.get(pageId))).isSelected())
			{
				// Clears every tab first, so at most one tab stays selected.
				resetTabs();
				((ImageViewBase)rootView.findViewById(AppConfig.artistCache.get(pageId))).select();
			}
		}
	}
	
	public void playEnterAnimation()
	{
		rootView.startAnimation(enterAnimation);
	}
	
	public synchronized void moveIndicator(int id)
	{
		
		Animation animation = indicator.getAnimation();
		if (animation != null)
		{
			// Cancels a running slide so the new one is measured from the current layout margin.
			animation.cancel();
		}
		
		View target = rootView.findViewById(id);
		int[] location = new int[2];
		target.getLocationOnScreen(location);
		
		int width = target.getLayoutParams().width;
		if (indicatorWidth == 0)
		{
			indicatorWidth = indicator.getLayoutParams().width;
		}
		
		// For example, a target at screen x 300 with width 120 has centre 360. An indicator 60
		// wide then needs margin 330, and from leftMargin 200 that is a 130-pixel slide over 100
		// ms.
		int centerV = location[0] + width / 2;
		
		int indicatorMargin = centerV - indicatorWidth / 2;
		RelativeLayout.LayoutParams parms = (RelativeLayout.LayoutParams)indicator.getLayoutParams();
		int offset = (indicatorMargin - parms.leftMargin);
		
		// No animation starts when the indicator is already centred.
		if (offset != 0)
		{
			SlideAnimation slideAnimation = new SlideAnimation(indicator, 0 , (indicatorMargin - parms.leftMargin), 0, 0);
			slideAnimation.setDuration(100);
			indicator.startAnimation(slideAnimation);
		}
	}
	
	public void resetTabs()
	{
		int length = tabButtons.length;
		for (int i = 0; i < length; i ++)
		{
			tabButtons[i].cancelSelect();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onClick(View v) {
		// A click on an unfocused tab only focuses it. On the focused tab it opens the stateMap
		// list, or else focuses the view below in indexFragment, or else sends a DPAD_DOWN key event.
		if (!v.isFocused())
		{
			v.requestFocus();
		}else if (AppConfig.stateMap.containsKey(v.getId()))
		{
			Navigator.openMusicList((BaseActivity)getActivity(), AppConfig.stateMap.get(v.getId()), 1);
		}else if (v.getNextFocusDownId() != 0 && AppConfig.indexFragment.findView(v.getNextFocusDownId()) != null)
		{
			AppConfig.indexFragment.findView(v.getNextFocusDownId()).requestFocus();
		}else
		{
			new KeyEventTask(KeyEvent.KEYCODE_DPAD_DOWN).start();
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// The base method is empty. Only gaining focus changes the indicator, and losing focus
		// leaves it as it was.
		super.onFocusChange(v, hasFocus);
		if (hasFocus)
		{
			onViewEvent(indicator, R.drawable.pic_navigation_bottom_focus);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears Navigator.resultListShown when this fragment is destroyed.
		Navigator.resultListShown = false;
	}
	
}
