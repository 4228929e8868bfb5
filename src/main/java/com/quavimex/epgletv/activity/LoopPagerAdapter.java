/*
 * Pager adapter over a fixed list of page views. Its reported count starts at the list size and
 * grows as pages past the end are created, with positions folded back onto the list.
 */
package com.quavimex.epgletv.activity;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;

public class LoopPagerAdapter extends PagerAdapter{


    ArrayList pages;
    int offset=0;

    public LoopPagerAdapter(ArrayList list){
    	pages=list;
    	offset=pages.size();
    }
	
	@Override
	public int getCount() {
		return offset;
	}

	@Override
	public boolean isViewFromObject(View container, Object obj) {
		return container == obj;
	}
	@Override
	public void startUpdate(View container) {
	}

	@Override
	public void finishUpdate(View container) {
	}	

	@Override
	public Object instantiateItem(View view, int position) {
		
		// Positions past the end wrap by modulo and raise the count by one. For example, with 3
		// pages, position 4 shows page 1 and the count goes from 3 to 4.
		if(position>=pages.size()){
			position=position%pages.size();
			offset++;
		}
		if(position<0){
			position=-position;
			offset--;
		}
		try{
			 ((ViewPager) view).addView((View)pages.get(position), 0);
		}catch (Exception e) {
		}
		
		return pages.get(position);
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		
		if(position>=pages.size()){
			position=position%pages.size();
		}
		if(position<0){
			position=-position;
		}
		
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

}
