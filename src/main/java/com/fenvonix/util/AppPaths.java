package com.fenvonix.util;

/**
 * Paths, codes and the version the fenvonix screens share.
 */
public class AppPaths {

	/**
	 * Page code of each home category, in category order 1..7: home, ych, mv, ktv, gq, ts, yj. Each
	 * names the m_conf key that lists the page ("key:n" its n-th, see Requester.configured).
	 */
	public static final String[] CATEGORY_CODES = { "ui_main", "ui_ych", "ui_mv", "ui_ktv",
			"ui_zt", "ui_zt:1", "ui_main:1" };

	/** Folder the update package is downloaded to (UpdateTask sets it). */
	public static String downloadDir = null;

	/** The app's version name, shown on the welcome screen and sent with every request. */
	public static String appVersion = "";
}
