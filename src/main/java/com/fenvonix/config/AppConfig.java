package com.fenvonix.config;

/**
 * Shared settings of the fenvonix screens.
 */
public class AppConfig {

	/**
	 * The one listener Requester delivers its replies to. Each screen installs its own in onStart,
	 * replacing the one before.
	 */
	public static EventListener callback = null;

	/**
	 * TV mode: focusing a tab alone selects it, and the tabs get no click listeners.
	 */
	public static boolean focusSelect = true;

	/**
	 * Start-up parameter handed to LoadTask; the device address it registers with when set.
	 */
	public static String startupParam = null;

	/**
	 * Address whose first line names the content server's API base; R.string.server_url when null.
	 */
	public static String serverUrl = null;

	/**
	 * The player's items name cloud videos: their ids are resolved (Requester.resolvePlayUrl) and
	 * the cloud SDK is set up.
	 */
	public static boolean cloudPlayback = false;
}
