package com.fenvonix.request;

import com.beans.BeanView;

import java.util.ArrayList;

/**
 * Told by PageRequest, on its own thread, what the page holds.
 */
public interface PageCallback {
	/** The page's elements in order, or null when the page could not be had. */
	void onPageLoaded(ArrayList<BeanView> views);
}
