/*
 * Shows one help picture chosen by a page number kept in the arguments bundle. Because the number
 * lives there, the fragment manager can rebuild the fragment with the empty constructor and still
 * find its page.
 */
package com.fenvonix.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quavimex.epgletv.activity.R;

/**
 * One help page (1..7) as a picture filling its container.
 */
public class HelpPageFragment extends Fragment {

	/**
	 * Index i holds page i + 1. getPage must stay within 1..7, or the lookup throws
	 * ArrayIndexOutOfBoundsException.
	 */
	static final int[] PAGES = { R.drawable.pic_help_page1, R.drawable.pic_help_page2,
			R.drawable.pic_help_page3, R.drawable.pic_help_page4, R.drawable.pic_help_page5,
			R.drawable.pic_help_page6, R.drawable.pic_help_page7 };

	/** For re-creation by the fragment manager; the page comes from the arguments. */
	public HelpPageFragment() {
	}

	public HelpPageFragment(int page) {
		Bundle args = new Bundle();
		args.putInt("page", page);
		setArguments(args);
	}

	/** The page shown, 1..7. */
	public int getPage() {
		return getArguments().getInt("page");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ImageView page = new ImageView(getActivity());
		// FIT_XY stretches the picture to the view's bounds without keeping its aspect ratio.
		page.setScaleType(ImageView.ScaleType.FIT_XY);
		// For example, page 3 reads PAGES[2], which is pic_help_page3.
		page.setImageResource(PAGES[getPage() - 1]);
		page.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return page;
	}
}
