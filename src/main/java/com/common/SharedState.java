package com.common;

/**
 * State the screens share.
 */
public class SharedState {

	/** The channel last seen by the player; null before any. */
	public static Integer channelId = null;
}
