package com.fenvonix.fragment;

/**
 * Category 7, YJ; its tiles open the YJ screen.
 */
public class YjFragment extends TileFragment {

	public YjFragment() {
		super(7);
	}
}
