/*
 * Ties the index pager to both fragments. On each selection it clears IndexFragment.scrolling,
 * which unblocks nextPage, and redraws the bottom bar for the new page. When listCache maps the
 * position to a view id, the navigation indicator slides under that view.
 */
package rainbow.page;

import android.support.v4.view.ViewPager;

import rainbow.config.AppConfig;

/**
 * Forwards page changes to IndexFragment; onPageScrollStateChanged and onPageScrolled do nothing.
 */
class PageChangeListener implements ViewPager.OnPageChangeListener {
	
	IndexFragment outerFragment;
	
	PageChangeListener(IndexFragment fragment)
	{
		outerFragment = fragment;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(final int position) {
		
		outerFragment.scrolling = false;
		outerFragment.updateBottomBar(position);
		if (AppConfig.listCache.containsKey(position))
		{
			AppConfig.navigationFragment.moveIndicator(AppConfig.listCache.get(position));
		}
	}

}
