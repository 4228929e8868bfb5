/*
 * Samples a player's position and duration on a background thread and sends them to a Handler as a
 * BeanPlayer in a message with what 1, along with the send time. Durations are cached in
 * AppConfig.tempCache under the given key, so later samples with the same key skip the player call
 * once a non-zero value is stored.
 */
package rainbow.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.Serializable;

import com.velrelor.BaseLoadThread;

import rainbow.bean.BeanPlayer;
import rainbow.config.AppConfig;
import rainbow.player.PlayerState;

public class PlayerStateTask extends BaseLoadThread {
    Handler handler;
    PlayerState player;
    String key;


    public PlayerStateTask(PlayerState player, Handler handler, String key) {
        this.player = player;
        this.handler = handler;
        this.key = key;
    }

    @Override
    public void run() {
        super.run();
        // With a null player or a null handler, nothing is sent at all.
        if (player != null && handler != null) {
            long currentPosition = 0;
            long duration = 0;
            try {
                currentPosition = player.getPosition();
                // The duration is cached per key; a cached zero is read again from the player
                if (key != null && (!AppConfig.tempCache.containsKey(key) || ((Long) AppConfig.tempCache.get(key)) == 0)) {
                    duration = player.getDuration();
                    AppConfig.tempCache.put(key, duration);
                } else if (key != null && AppConfig.tempCache.containsKey(key)) {
                    duration = AppConfig.tempCache.get(key);
                } else {
                    // A null key skips both the player's duration and the cache, so the message
                    // reports a duration of 0.
                    duration = 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The finally block sends a message even when a player call throws; any value not
                // yet read stays 0. Example: getPosition returns 5000 and getDuration then throws,
                // so the message carries 5000 and 0.
                BeanPlayer player1 = new BeanPlayer(currentPosition, duration);
                player1.setCurrentTime(System.currentTimeMillis());
                Bundle data = new Bundle();
                Serializable ser = player1;
                data.putSerializable(BeanPlayer.class.getName(), ser);
                Message msg = new Message();
                msg.setData(data);
                msg.what = 1;
                handler.sendMessage(msg);
            }
        }
    }
}
