package com.fenvonix.util;

import com.fenvonix.config.AppConfig;
import com.quavimex.epgletv.activity.MyApplication;
import com.quavimex.epgletv.activity.R;

/**
 * Addresses the server hands out may be relative to the content server.
 */
public class UrlResolver {

	/**
	 * An address with a scheme stays as it is; a relative one is put under the content server's
	 * address (AppConfig.serverUrl, else R.string.server_url). Null stays null.
	 */
	public static String resolve(String url) {
		if (url == null || url.length() == 0 || url.contains("://")) {
			return url;
		}
		String base = AppConfig.serverUrl != null ? AppConfig.serverUrl
				: MyApplication.appContext.getString(R.string.server_url);
		if (!base.endsWith("/")) {
			base += "/";
		}
		return base + (url.startsWith("/") ? url.substring(1) : url);
	}
}
