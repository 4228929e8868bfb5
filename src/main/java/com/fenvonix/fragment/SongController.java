package com.fenvonix.fragment;

import android.os.Bundle;

/**
 * The Ych screen's newest-releases tab: the new-songs list (list type 16's), paged; OK
 * plays a song.
 */
public class SongController extends ListFragment {

	public SongController() {
		withArgs(this, 16, new Bundle());
	}
}
