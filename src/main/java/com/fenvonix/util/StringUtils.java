package com.fenvonix.util;

/**
 * Texts shown on screen.
 */
public class StringUtils {

	/** The version line of the welcome screen, e.g. "V1.0"; "" for no version. */
	public static String format(String version) {
		if (version == null || version.length() == 0) {
			return "";
		}
		return "V" + version;
	}
}
