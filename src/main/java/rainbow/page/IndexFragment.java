/*
 * Holds a ViewPager of pages drawn from AppConfig caches, plus a bottom bar of dot images for the
 * pages in the current tab. initViews inflates the layout and wires PageChangeListener and the
 * enter animation. initAdapter then builds the page list once and fills the id-to-index maps.
 * showPages attaches the adapter, draws the bar for page 0 and plays the animation, whose end
 * shows the setting bar. Page moves come from nextPage, prevPage, selectPage or the pager itself,
 * and each selection reaches updateBottomBar through PageChangeListener.
 */
package rainbow.page;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import com.ui.BaseActivity;
import com.quavimex.epgletv.activity.LoopPagerAdapter;
import com.quavimex.epgletv.activity.R;
import rainbow.config.AppConfig;
import rainbow.dispatch.ImageDispatcher;
import rainbow.dispatch.Navigator;
import rainbow.task.LogUploadTask;

public class IndexFragment extends BaseFragment {

	LinearLayout bottomBar;
	Animation enterAnimation = null;
	Animation.AnimationListener animationListener = null;
	ViewPager viewPager = null;
	LoopPagerAdapter pageAdapter = null;
	boolean scrolling = false;
	
	public void layoutViewPager()
	{
		FrameLayout.LayoutParams parms = (FrameLayout.LayoutParams)viewPager.getLayoutParams();
		// baseUrl is parsed as "x,y". For example, with "100,200", both scales at 1.5, fontSize 10
		// and itemLimit 20: scrollIndex = 150 - 15 = 135 and selectedIndex = 300 - 20 - 15 = 265.
		// Any other number of parts leaves the margins unchanged. A non-numeric part makes
		// parseInt throw NumberFormatException.
		String[] xy = AppConfig.baseUrl.split(",");
		if (xy.length == 2)
		{
			AppConfig.scrollIndex = (int)(Integer.parseInt(xy[0]) * com.config.AppConfig.widthScale) - Math.round(com.config.AppConfig.widthScale * AppConfig.fontSize);
			AppConfig.selectedIndex = (int)(Integer.parseInt(xy[1]) * com.config.AppConfig.heightScale) - AppConfig.itemLimit - Math.round(com.config.AppConfig.widthScale * AppConfig.fontSize);
			parms.leftMargin = AppConfig.scrollIndex;
			parms.topMargin = AppConfig.selectedIndex;
		}
		
		viewPager.setLayoutParams(parms);
	}
	
	
	/**
	 * Unlike nextPage, ignores the scrolling flag and only stops at page 0.
	 */
	public synchronized void prevPage()
	{
		int currentPage = viewPager.getCurrentItem();
		if (currentPage > 0)
		{
			viewPager.setCurrentItem(currentPage - 1);
		}
	}
	
	public synchronized void nextPage()
	{
		// scrolling blocks further forward moves until PageChangeListener.onPageSelected clears it.
		if (!scrolling)
		{
			int currentPage = viewPager.getCurrentItem();
			// Stops at the last index, count - 1.
			if (currentPage < (pageAdapter.getCount() - 1))
			{
				scrolling = true;
				viewPager.setCurrentItem(currentPage + 1);
			}
		}
	}
	
	/**
	 * Maps the page to a page id (playlistCache), then to a tab view id (artistCache), then to a
	 * type 1 to 5, then to that tab's comma-separated page ids (iconCache). One dot is drawn per
	 * id, and the dot for the current page gets the selected drawable. A tab id outside the five
	 * cases leaves type 0.
	 */
	void updateBottomBar(int page)
	{
		ImageDispatcher.updateImage((BaseActivity)getActivity(), page);
		if (AppConfig.playlistCache.containsKey(page))
		{
			String pageId = AppConfig.playlistCache.get(page);
			if (AppConfig.artistCache.containsKey(pageId))
			{
				int type = 0;
				switch(AppConfig.artistCache.get(pageId))
				{
				case R.id.img_index:
					type = 1;
					break;
				case R.id.img_mv:
					type = 2;
					break;
				case R.id.img_ych:
					type = 3;
					break;
				case R.id.img_zt:
					type = 4;
					break;
				case R.id.img_ktv:
					type = 5;
					break;
				}
				
				if (AppConfig.iconCache.containsKey(type))
				{
					String idList = AppConfig.iconCache.get(type);
					
					String[] pageList = idList.split(",");
					int length = pageList.length;
					if (length > 1 && AppConfig.imageCache.containsKey(pageId))
					{
						RelativeLayout.LayoutParams parms = (RelativeLayout.LayoutParams)bottomBar.getLayoutParams();
						// Places the bar below the page. For example, with imageCache 400,
						// selectedIndex 265, sortMode 5, itemLimit 20 and a rounded font term of
						// 15, the margin is 400 + 265 + 10 + 40 + 30 = 745.
						parms.topMargin = AppConfig.imageCache.get(pageId) + AppConfig.selectedIndex + (AppConfig.sortMode * 2) 
								+ AppConfig.itemLimit * 2 + Math.round(com.config.AppConfig.widthScale * AppConfig.fontSize) * 2;
						bottomBar.setLayoutParams(parms);
						
						int count = bottomBar.getChildCount();
						ImageView imageView;
						
						for (int i = 0; i < length; i ++)
						{
							// Reuses existing children and creates only the missing dots, so the
							// bar grows to fit the largest tab seen.
							if (i < count)
							{
								imageView = (ImageView)bottomBar.getChildAt(i);
							}else
							{
								imageView = new ImageView(getActivity());
								imageView.setFocusable(false);
								imageView.setFocusableInTouchMode(false);
								// Each new dot is square and non-focusable, for example 39 * 1.5 =
								// 58 pixels a side.
								imageView.setLayoutParams(new LinearLayout.LayoutParams((int)(com.config.AppConfig.widthScale * 39), (int)(com.config.AppConfig.widthScale * 39))); 
								bottomBar.addView(imageView);
							}
							
							imageView.setVisibility(View.VISIBLE);
							
							if (pageId.equals(pageList[i]))
							{
								onViewEvent(imageView, R.drawable.pic_circle_select);
							}else
							{
								onViewEvent(imageView, R.drawable.pic_circle);
							}
						}
						
						// Hides dots left over from a tab with more pages, so the visible count
						// equals length.
						if (length < count)
						{
							for (int i = length; i < count; i ++)
							{
								imageView = (ImageView)bottomBar.getChildAt(i);
								imageView.setVisibility(View.GONE);
							}
						}
						
						bottomBar.setVisibility(View.VISIBLE);
					}else
					{
						// A tab with a single page, or a page with no imageCache entry, shows no
						// bar.
						bottomBar.setVisibility(View.GONE);
					}
				}
			}
		}
		// Logged on every call, including when the caches have no entry for the page.
		LogUploadTask.addPageLog(AppConfig.playlistCache.get(page), 100, "0");
	}
	
	public View findView(int id)
	{
		// Works only after initViews has set rootView.
		return rootView.findViewById(id);
	}

	@Override
	public void initViews() {
		rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_index, null);
		bottomBar = (LinearLayout)rootView.findViewById(R.id.linear_bottom);
		viewPager = (ViewPager)rootView.findViewById(R.id.vp_index);
		viewPager.setOnPageChangeListener(new PageChangeListener(this));
		enterAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.left_enter);
		enterAnimation.setDuration(500);
		animationListener = new IndexAnimationListener(this);
		enterAnimation.setAnimationListener(animationListener);
	}
	
	public synchronized void selectPage(String pageId)
	{
		// Does nothing until the pager has child views; currentPageId changes only for ids known to
		// videoCache.
		if (viewPager.getChildCount() > 0)
		{
			if (AppConfig.videoCache.containsKey(pageId))
			{
				AppConfig.currentPageId = pageId;
				int index = AppConfig.videoCache.get(pageId);
				viewPager.setCurrentItem(index);
			}
		}
	}
	
	public int getCurrentPage()
	{
		return viewPager.getCurrentItem();
	}
	
	/**
	 * Builds the list only on the first call. Types are scanned 1 to 5, so pages take indices in
	 * tab order. Ids with no view in extraParams are skipped and use no index: iconCache {1:"a,b",
	 * 3:"c"} with views for a and c gives a→0 and c→1. ready is set once ten or more pages exist.
	 */
	public void initAdapter()
	{
		if (pageAdapter == null)
		{
			ArrayList<View> pageList = new ArrayList<View>();
			int index = 0;
			for (int i = 1; i < 6; i ++)
			{
				if (AppConfig.iconCache.containsKey(i))
				{
					String[] pages = AppConfig.iconCache.get(i).split(",");
					
					int length = pages.length;
					for (int j = 0; j < length; j ++)
					{
						if (AppConfig.extraParams.containsKey(pages[j]))
						{
							pageList.add(AppConfig.extraParams.get(pages[j]));
							
							AppConfig.videoCache.put(pages[j], index);
							AppConfig.playlistCache.put(index, pages[j]);
							index ++;
						}
					}
				}
			}
			
			if (pageList.size() >= 10)
			{
				AppConfig.ready = true;
			}
			
			pageAdapter = new LoopPagerAdapter(pageList);
		}
	}
	
	/**
	 * Needs initViews and initAdapter to have run first, since both the adapter and the animation
	 * come from them.
	 */
	public void showPages()
	{
		viewPager.setAdapter(pageAdapter);
		
		updateBottomBar(0);
		viewPager.startAnimation(enterAnimation);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Navigator.infoListShown = false;
	}
	
	
}
