/*
 * Static app directory path, with a trailing slash, and a shared cache.
 */
package com.config;

import java.util.Hashtable;

public class Globals {
	public static String directory = "";

	public static Hashtable<String, Object> sessionCache = new Hashtable<String, Object>();
}
