package rainbow.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.util.NetworkUtil;

import rainbow.player.MediaControl;

/**
 * Registered by BaseActivity for android.net.conn.CONNECTIVITY_CHANGE while the activity is
 * started. A network that is up calls control.play() (the screen's "network is back" reaction),
 * none calls control.pause(). The sticky state delivered at registration is not a change and is
 * skipped.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

	final Context context;
	final MediaControl control;

	public ConnectivityReceiver(Context context, MediaControl control) {
		this.context = context;
		this.control = control;
	}

	@Override
	public void onReceive(Context ctx, Intent intent) {
		if (isInitialStickyBroadcast()) {
			return;
		}
		if (NetworkUtil.isNetworkAvailable(context)) {
			control.play();
		} else {
			control.pause();
		}
	}
}
