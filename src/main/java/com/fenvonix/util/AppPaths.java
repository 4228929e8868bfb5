package com.fenvonix.util;

/**
 * Paths, codes and the version the fenvonix screens share.
 */
public class AppPaths {

	/**
	 * Page code of each home category, in category order 1..7: home, ych, mv, ktv, gq, ts, yj.
	 */
	public static final String[] CATEGORY_CODES = { "1", "4", "3", "7", "5", "6", "2" };

	/** Folder the update package is downloaded to (UpdateTask sets it). */
	public static String downloadDir = null;

	/** The app's version name, shown on the welcome screen and sent with every request. */
	public static String appVersion = "";
}
