/*
 * Forwards MediaPlayer's prepared event to its CompleteListener by calling onComplete.
 */
package com.media;

import android.media.MediaPlayer;

import com.listener.CompleteListener;

public class PlayerPreparedListener implements MediaPlayer.OnPreparedListener {
	CompleteListener completeCallback;
	
	public PlayerPreparedListener() {

	}
	
	@Override
	public void onPrepared(MediaPlayer player) {
		completeCallback.onComplete();
	}

}
