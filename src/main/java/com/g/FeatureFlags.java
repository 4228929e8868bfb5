package com.g;

/**
 * Switches read by the views.
 */
public class FeatureFlags {

	// true leaves an EditTextBase's android:textSize as the platform applied it
	public static boolean keepPlatformTextSize = false;
}
