package com.fenvonix.fragment;

/**
 * Which of its two categories a KtvTsFragment shows.
 */
public enum FragmentType {
	KTV, TS
}
