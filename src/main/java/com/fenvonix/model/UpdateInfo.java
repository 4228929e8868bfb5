package com.fenvonix.model;

/**
 * A newer package offered by the server: where to get it and the name it is saved under.
 */
public class UpdateInfo {

	String url;

	public UpdateInfo(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	/** The text after the last "/" of the address. */
	public String getFileName() {
		return url.substring(url.lastIndexOf('/') + 1);
	}
}
