package com.fenvonix.fragment;

/**
 * Category 2, ych; its tiles open the ych screen.
 */
public class ChannelFragment extends TileFragment {

	public ChannelFragment() {
		super(2);
	}
}
