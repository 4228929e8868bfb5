/*
 * Handles ActivityPlayer messages. Code 1 hands the BeanPlayer from the bundle to reportProgress,
 * and code 7 drives a 500 ms polling loop.
 */
package com.quavimex.epgletv.activity;

import android.os.Handler;
import android.os.Message;

import com.velrelor.ImageExecutor;

import rainbow.bean.BeanPlayer;
import rainbow.task.PlayerStateTask;

class PlayerHandler extends Handler  {

	final ActivityPlayer player;

	PlayerHandler(ActivityPlayer player) {
		this.player = player;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:

			BeanPlayer current = (BeanPlayer) msg.getData().getSerializable(
					BeanPlayer.class.getName());

			player.reportProgress(current);
			break;
		case 7:

			if (player.surfaceView.isPlaying()) {
				ImageExecutor.executeThird(new PlayerStateTask(player,
						player.playerHandler, player.songUrl));
			}

			// Clearing queued 7s before re-sending keeps one poll pending. The loop continues
			// while playback is stopped; only the state task is skipped.
			player.playerHandler.removeMessages(7);
			player.playerHandler.sendEmptyMessageDelayed(7, 500);

			break;
		default:
			break;
		}

	}

}
