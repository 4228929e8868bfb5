/*
 * Forwards a thread message to the PlaybackCallback registered in AppConfig.pendingLoads under the
 * message's ThreadId.
 */
package rainbow.dispatch;

import android.os.Message;

import rainbow.config.AppConfig;
import rainbow.player.PlaybackCallback;

public class ThreadMessageHandler {
	public static void handleThreadMessage(Message msg) {
		if (msg != null) {
			int tag = msg.getData().getInt("ThreadId");// 得到线程ID
			// Bundle.getInt yields 0 when ThreadId is absent, so 0 is skipped.
			if (tag != 0 && AppConfig.pendingLoads.containsKey(tag)) {
				PlaybackCallback backCall = (PlaybackCallback) AppConfig.pendingLoads.get(tag);
				if (backCall != null) {
					backCall.notifyState(tag);
				}
			}
		}
	}
}
