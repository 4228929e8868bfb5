/*
 * Single no-argument callback; PlayerPreparedListener calls it once a MediaPlayer is prepared.
 */
package com.listener;

public interface CompleteListener {
	void onComplete();
}
